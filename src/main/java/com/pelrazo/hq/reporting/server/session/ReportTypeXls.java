/*
 * Produces Excel output with an .xls suffix. Filling ignores pagination so the data runs as one
 * continuous sheet, and the exporter is tuned for spreadsheet layout.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportConstants;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;

public class ReportTypeXls
    extends ReportType
{
    private static final String LOCALE_PROP = "report.type.xls";
    private static final String SUFFIX = ".xls";

    ReportTypeXls() {
        super(ReportConstants.OUTPUT_XLS, LOCALE_PROP);
    }

    public String getOutputSuffix() {
        return SUFFIX;
    }
    
    /**
     * A new exporter on each call. Blank rows between data rows are removed, and cells keep the
     * spreadsheet's default background instead of being filled white.
     */
    public JRExporter getExporter() {
        JRXlsExporter exporter = new JRXlsExporter();
        exporter.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS,
                              Boolean.TRUE);
        exporter.setParameter(JRXlsAbstractExporterParameter.IS_WHITE_PAGE_BACKGROUND,
                              Boolean.FALSE);
        return exporter;
    }

    /**
     * A fresh map on each call, since runReport adds its own entries to the returned map.
     */
    public Map getFillParameters() {
        Map params = new HashMap();
        params.put(JRParameter.IS_IGNORE_PAGINATION, Boolean.TRUE);
        return params;
    }
}
