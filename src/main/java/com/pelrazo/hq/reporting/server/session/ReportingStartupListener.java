/*
 * When HQ starts, creates the web-accessible reports output directory, then has the repository
 * scan the report directory.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.application.StartupListener;

public class ReportingStartupListener implements StartupListener {

    private static final Log _log = LogFactory.getLog(ReportingStartupListener.class);
    /**
     * Creates the report output directory and scans for available reports.
     */
    public void hqStarted() {
        _log.info("Creating reports directory " + ReportUtil.getReportOutputDir().getAbsolutePath());
        // The mkdir result is ignored, so an existing directory does not stop the scan below.
        ReportUtil.getReportOutputDir().mkdir();
        
        ReportRepository.getInstance().scanReportDirectory();
    }
}
