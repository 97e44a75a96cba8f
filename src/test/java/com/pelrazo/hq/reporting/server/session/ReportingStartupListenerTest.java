/*
 * Checks that the startup listener creates a reports directory under the web dir and loads into
 * the report repository only valid designs. One design is a .jrxml source and one a precompiled
 * .jasper; a truncated design, a .jasper that is not a report and a .txt file are left out.
 */
package com.pelrazo.hq.reporting.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.hyperic.hq.application.HQApp;
import org.junit.Test;

public class ReportingStartupListenerTest {

    @Test
    public void startupCreatesOutputDirAndLoadsTheGoodDesignsOnly() throws Exception {
        File base = Files.createTempDirectory("hq").toFile();
        File reports = new File(base, "resources/reports");
        reports.mkdirs();
        // The resource dir is the parent of reports, and the designs are placed in that reports
        // subfolder. These properties stay set for the rest of the JVM.
        System.setProperty(HQApp.RESOURCE_DIR_PROP, reports.getParent());
        System.setProperty(HQApp.WEB_DIR_PROP, base.getPath());
        try (InputStream in = getClass().getResourceAsStream("/reports/AlertSummary.jrxml")) {
            Files.copy(in, new File(reports, "AlertSummary.jrxml").toPath());
        }
        try (InputStream in = getClass().getResourceAsStream("/reports/Availability.jrxml");
             OutputStream out = Files.newOutputStream(new File(reports, "Availability.jasper").toPath())) {
            JasperCompileManager.compileReportToStream(in, out);
        }
        Files.write(new File(reports, "Broken.jrxml").toPath(), "<jasperReport name=".getBytes());
        Files.write(new File(reports, "Broken.jasper").toPath(), "not a report".getBytes());
        Files.write(new File(reports, "notes.txt").toPath(), "ignored".getBytes());

        new ReportingStartupListener().hqStarted();

        assertTrue(new File(base, "reports").isDirectory());
        List names = new ArrayList();
        for (Iterator i = ReportRepository.getInstance().getReports().iterator(); i.hasNext();) {
            names.add(((Report) i.next()).getName());
        }
        // The list comparison is order-sensitive, so the repository must return AlertSummary
        // before Availability.
        assertEquals(Arrays.asList("AlertSummary", "Availability"), names);
    }
}
