/*
 * Produces CSV output with a .csv suffix and a CSV exporter. Pagination is switched off during
 * filling, so the report is laid out as one continuous page.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportConstants;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.export.JRCsvExporter;

public class ReportTypeCsv
    extends ReportType
{
    private static final String LOCALE_PROP = "report.type.csv";
    private static final String SUFFIX = ".csv";

    ReportTypeCsv() {
        super(ReportConstants.OUTPUT_CSV, LOCALE_PROP);
    }

    public String getOutputSuffix() {
        return SUFFIX;
    }
    
    public JRExporter getExporter() {
        return new JRCsvExporter();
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
