/*
 * Produces HTML output with an .html suffix and an HTML exporter. Pagination is switched off
 * during filling, so the report is laid out as one continuous page.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportConstants;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;

public class ReportTypeHtml
    extends ReportType
{
    private static final String LOCALE_PROP = "report.type.html";
    private static final String SUFFIX = ".html";

    ReportTypeHtml() {
        super(ReportConstants.OUTPUT_HTML, LOCALE_PROP);
    }

    public String getOutputSuffix() {
        return SUFFIX;
    }

    public JRExporter getExporter() {
        return new JRHtmlExporter();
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
