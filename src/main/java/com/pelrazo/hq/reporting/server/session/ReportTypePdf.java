/*
 * Produces PDF output with a .pdf suffix. It inherits the empty fill parameters, so the report
 * keeps its normal paginated layout.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportConstants;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class ReportTypePdf
    extends ReportType
{
    private static final String LOCALE_PROP = "report.type.pdf";
    private static final String SUFFIX = ".pdf";

    ReportTypePdf() {
        super(ReportConstants.OUTPUT_PDF, LOCALE_PROP);
    }

    public String getOutputSuffix() {
        return SUFFIX;
    }
    
    public JRExporter getExporter() {
        return new JRPdfExporter();
    }

}
