/*
 * Enumerates output formats. Each subclass supplies a file suffix, a configured exporter and fill
 * parameters, and the base class supplies no fill parameters. HypericEnum holds each format's code
 * and its label key, resolved through the report resource bundle. getAll and findByCode look up
 * the instances declared below.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporter;

import org.hyperic.util.HypericEnum;

public abstract class ReportType extends HypericEnum {

    public static final ReportType PDF  = new ReportTypePdf();
    public static final ReportType HTML = new ReportTypeHtml();
    public static final ReportType XLS  = new ReportTypeXls();
    public static final ReportType CSV  = new ReportTypeCsv();

    ReportType(int code, String localProp) {
        super(ReportType.class, code, null, localProp,
                ReportUtil.getResourceBundle());
    }
    
    public abstract String getOutputSuffix();
    
    public abstract JRExporter getExporter();
    
    /**
     * A new map is returned on each call because runReport adds its own entries to it.
     */
    public Map getFillParameters() {
        return new HashMap();
    }

    public static List getAll() {
        return getAll(ReportType.class);
    }
    
    public static ReportType findByCode(int code) {
        return (ReportType)findByCode(ReportType.class, code);
    }

}
