/*
 * A stateless session bean that lists the report repository and runs reports. runReport builds one
 * parameter map from the format's defaults, the caller's values, the engine's built-ins and the
 * report's properties. It fills the report from either a JDBC connection or a gatherer-backed data
 * source, exports it to a per-run directory, and returns the file's path relative to the web
 * directory. getGroupsForReport offers the groups the subject can see, narrowed to compatible ones
 * when the report declares a resource type.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportConstants;
import com.pelrazo.hq.reporting.shared.ReportManagerLocal;
import com.pelrazo.hq.reporting.shared.ReportManagerUtil;
import com.pelrazo.hq.reporting.shared.ReportUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.authz.shared.ResourceManagerLocal;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.common.server.session.ServerConfigManagerEJBImpl;
import org.hyperic.util.ConfigPropertyException;
import org.hyperic.util.jdbc.DBUtil;

/**
 * Session bean which lists, looks up and runs reports.
 *
 * @ejb:bean name="ReportManager"
 *      jndi-name="ejb/reporting/ReportManager"
 *      local-jndi-name="LocalReportManager"
 *      view-type="local"
 *      type="Stateless"
 *
 */

public class ReportManagerEJBImpl implements SessionBean {

    private Log _log =
        LogFactory.getLog(ReportManagerEJBImpl.class);

    public ReportManagerEJBImpl() {}

    /**
     * Looks up the HypericDS data source through JNDI, and any failure becomes an unchecked
     * SystemException.
     */
    private Connection getConnection() {
        try {
            InitialContext ctx = new InitialContext();
            return DBUtil.getConnByContext(ctx, "java:/HypericDS");
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * Falls back to empty Properties when the configuration cannot be read, so CAM_BASE_URL is
     * then passed to the report as null.
     */
    private Properties getServerConfig() {
        try {
            return ServerConfigManagerEJBImpl.getOne().getConfig();
        }
        catch(ConfigPropertyException e) {
            return new Properties();
        }

    }

    /**
     * @ejb:interface-method
     */
    public List getReports() {
        return ReportRepository.getInstance().getReports();
    }

    /**
     * @ejb:interface-method
     */
    public Report getReport(String name) {
        return ReportRepository.getInstance().getReport(name);
    }

    /**
     * @ejb:interface-method
     *
     * @return A list of {@link ResourceGroup}
     */
    public Collection getGroupsForReport(AuthzSubject s, Report r)
        throws FinderException, PermissionException {
        ResourceGroupManagerLocal gm = ResourceGroupManagerEJBImpl.getOne();
        String resType = r.getResourceType();
        // With no resource type, every visible group is offered except system groups. Those are
        // removed through the iterator, which alters the returned collection itself.
        if (resType == null) {
            Collection groups = gm.getAllResourceGroups(s, true);
            for (Iterator it = groups.iterator(); it.hasNext(); ) {
                ResourceGroup resGrp = (ResourceGroup)it.next();
                if (resGrp.isSystem()) {
                    it.remove();
                }
            }
            return groups;
        } else {
            ResourceManagerLocal rm = ResourceManagerEJBImpl.getOne();
            // The resource type name is resolved to a resource prototype, and only groups
            // compatible with that prototype are returned.
            Resource resProto = rm.findResourcePrototypeByName(resType);
            return gm.getCompatibleResourceGroups(s, resProto);
        }
    }

    /**
     * @ejb:interface-method
     */
    public String runReport(Report report, ReportType reportType, Map reportParameters)
        throws ReportingException {

        // The timestamp gives each run its own directory, for example "Uptime-12345/Uptime.pdf",
        // so repeated runs don't overwrite each other.
        String name = report.getName() + "-" + System.currentTimeMillis();

        File outputDir =  new File(ReportUtil.getReportOutputDir(), name);
        outputDir.mkdir();
        File reportFile = new File(outputDir, report.getName() + reportType.getOutputSuffix());

        Connection conn = getConnection();
        // Order matters here: the format's defaults come first, the caller's values override them,
        // and the built-in entries below then override any caller entries with the same names.
        Map parameters = reportType.getFillParameters();
        parameters.putAll(reportParameters);
        // These are the engine's built-in parameters. The class loader resolves resources from the
        // report directory, and the connection serves the report's SQL queries.
        parameters.put("REPORT_CLASS_LOADER", new ReportClassLoader());
        parameters.put("REPORT_RESOURCE_BUNDLE", ReportUtil.getResourceBundle());
        parameters.put("REPORT_CONNECTION", conn);
        parameters.put(ReportConstants.BASE_URL,
                       getServerConfig().get("CAM_BASE_URL"));
        JasperPrint print;
        try {
            JasperReport r = report.getJasperReport();
            String[] properties = r.getPropertyNames();
            // Report properties are copied in last and win over earlier entries with the same
            // names, so expressions and gatherers can read them as parameters.
            for (int i=0; i<properties.length; i++) {
                parameters.put(properties[i], r.getProperty(properties[i]));
            }

            // The gatherer receives the same fully merged map, including the connection.
            DataGatherer gatherer = report.getDataGatherer(parameters);
            if (gatherer == null) {
                print = JasperFillManager.fillReport(report.getJasperReport(), parameters, conn);
            } else {
                JRDataSource ds = new HypericDataSource(gatherer, parameters);
                print = JasperFillManager.fillReport(report.getJasperReport(), parameters, ds);
            }

            // A new exporter is created on each call, so parameters set here don't carry over
            // between runs.
            JRExporter exporter = reportType.getExporter();
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, reportFile.getAbsolutePath());
            exporter.exportReport();
        } catch (JRException e) {
            throw new ReportingException(e);
        } finally {
            // Runs on success, on JRException and on a ReportingException from getDataGatherer
            // alike, so the connection is always released.
            DBUtil.closeConnection(_log, conn);
        }

        _log.info("Report generated at " + reportFile.getAbsolutePath());
        try {
            // An existing directory's URL ends in "/", so cutting one character short keeps the
            // leading slash. For example, a report file at "file:/web/out/Uptime-1/Uptime.pdf"
            // with web dir "file:/web/" (length 10) gives substring(9) =
            // "/out/Uptime-1/Uptime.pdf".
            return reportFile.toURL().toString().substring(ReportUtil.getWebDir().toURL().toString().length() - 1);
        } catch (MalformedURLException e) {
            throw new ReportingException("Unable to generate report url", e);
        }
    }

    /**
     * Obtains the local interface through the home's create method, and any failure becomes a
     * SystemException.
     */
    public static ReportManagerLocal getOne() {
        try {
            return ReportManagerUtil.getLocalHome().create();
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    public void ejbCreate() throws CreateException {}
    public void ejbPostCreate() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbRemove() {}
    public void setSessionContext(SessionContext ctx) {}
}
