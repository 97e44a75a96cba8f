/*
 * Wraps a loaded Jasper report together with the file it came from, so that a change to the file
 * on disk can be detected later. The constructor records the file's modification time and keeps
 * only the prompting, non-system parameters, as ReportParameter objects. Description, resource
 * type and data gatherer class are read from the report's own properties. getDataGatherer builds a
 * gatherer by reflection from the gatherClass property and passes it the fill parameter map.
 */
package com.pelrazo.hq.reporting.server.session;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperReport;

import org.hyperic.util.StringUtil;

/** Stores information about the location and state of a report.jasper file */
public class Report implements Serializable
{
    /**
     * Keys of properties set inside the report definition and read back through getProperty.
     */
    static final String PROP_DESCRIPTION = "description";
    static final String PROP_GATHERCLASS = "gatherClass";
    static final String PROP_RESTYPE     = "resourceType";
    static final String PROP_METRICALIAS = "metricAlias";

    public static final String PARAM_STARTDATE = "StartDate";
    public static final String PARAM_ENDDATE   = "EndDate";
    public static final String PARAM_GROUP     = "Group";
    

    private File _reportFile;
    private long _lastModified;
    private JasperReport _report;
    private List _parameters;

    Report(File reportFile, JasperReport report) {
        _reportFile = reportFile;
        // The timestamp is captured once here, and needsRecompile compares the file against it
        // later.
        _lastModified = reportFile.lastModified();
        _report = report;
        _parameters = new ArrayList();
        JRParameter[] params = report.getParameters();
        for (int i=0; i<params.length; i++) {
            // Built-in engine parameters such as REPORT_CONNECTION are system-defined, so they
            // never appear in getParameters.
            if (!params[i].isSystemDefined() && 
                params[i].isForPrompting()) {
                ReportParameter p = new 
                ReportParameter(params[i].getName(), 
                                params[i].getDescription(), 
                                params[i].getValueClassName(),
                                params[i].getValueClass());
                _parameters.add(p);
            }
        }
    }

    /**
     * Becomes true once the file has been saved after this object was built. A deleted file
     * reports 0 from lastModified, so this returns false.
     */
    boolean needsRecompile() {
        return _reportFile.lastModified() > _lastModified;
    }

    JasperReport getJasperReport() {
        return _report;
    }
    
    public String getName() {
        return _report.getName();
    }
    
    public String getDescription() {
        return  _report.getProperty(PROP_DESCRIPTION);
    }
    
    public String getResourceType() {
        return _report.getProperty(PROP_RESTYPE);
    }
    
    /**
     * Returns the internal list itself rather than a copy.
     */
    public List getParameters() {
        return _parameters;
    }
      
    /**
     * A null result means the report has no gatherClass property, and runReport then fills the
     * report straight from the JDBC connection. Otherwise the named class must have a public
     * constructor taking a single Map.
     */
    public DataGatherer getDataGatherer(Map parameters) throws ReportingException {
        String gatherClass = _report.getProperty(PROP_GATHERCLASS);
        if (gatherClass == null) {
            return null;
        }
        try {
            Class c = Class.forName(gatherClass);
            Constructor constructor = c.getConstructor(new Class[] {Map.class});
            return (DataGatherer)constructor.newInstance(new Object[] {parameters});
        } catch (java.lang.reflect.InvocationTargetException e) {
            // A ReportingException thrown inside the gatherer's constructor reaches the caller
            // unchanged, while any other failure is wrapped.
            if (e.getCause() instanceof ReportingException) {
                throw (ReportingException) e.getCause();
            }
            throw new ReportingException(e);
        } catch (Exception e) {
            throw new ReportingException(e);
        }
    }
    
    /**
     * Used by the repository's debug logging when a report is reloaded.
     */
    public String toString() {
        return new StringBuffer().append("[name = '").
            append(getName()).append("' desc='").
            append(getDescription()).append("' params=").
            append(StringUtil.listToString(_parameters)).
            append("]").toString();
    }
    
}
