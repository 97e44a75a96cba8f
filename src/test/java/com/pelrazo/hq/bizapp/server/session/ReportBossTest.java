/*
 * Runs every shipped report design through the report bean on a small data set and checks the text
 * of each output format. setUp must finish before any bean call: it lays out a temporary resource
 * and web directory, points the server's directory properties at them, copies the designs in,
 * boots the fixture and seeds the admin subject and base URL before the reporting startup listener
 * runs. The main test builds resources, groups, measurements, data points and alerts with the
 * static helpers, then checks the report list, the groups offered per report, and the rows found
 * in each written file.
 */
package com.pelrazo.hq.bizapp.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.auth.shared.SessionManager;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.events.server.session.Alert;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pelrazo.hq.bizapp.shared.ReportBoss;
import com.pelrazo.hq.bizapp.shared.ReportBossLocal;
import com.pelrazo.hq.bizapp.shared.ReportBossUtil;
import com.pelrazo.hq.reporting.server.session.Report;
import com.pelrazo.hq.reporting.server.session.ReportType;
import com.pelrazo.hq.reporting.server.session.ReportingException;
import com.pelrazo.hq.reporting.server.session.ReportingStartupListener;
import com.pelrazo.hq.test.HostFixture;

public class ReportBossTest {
    static final String[] REPORTS =
        { "AlertSummary", "Availability", "MetricData", "MetricSummary", "ResourceInventory" };
    /**
     * Web directory the reports are written under; runReport returns paths relative to it.
     */
    static File web;

    @BeforeClass
    public static void setUp() throws Exception {
        File base = Files.createTempDirectory("hq").toFile();
        web = new File(base, "web");
        web.mkdirs();
        File reports = new File(base, "resources/reports");
        reports.mkdirs();
        // RESOURCE_DIR_PROP gets base/resources, the folder holding the reports directory the
        // designs are copied into.
        System.setProperty(HQApp.RESOURCE_DIR_PROP, reports.getParent());
        System.setProperty(HQApp.WEB_DIR_PROP, web.getPath());
        // the shipped designs go to the server's report directory
        for (String r : REPORTS) {
            try (InputStream in = ReportBossTest.class.getResourceAsStream("/reports/" + r + ".jrxml")) {
                Files.copy(in, new File(reports, r + ".jrxml").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        HostFixture.boot();
        // Both MERGE statements update the row with the same key instead of failing if it already
        // exists; the base URL reappears in the ResourceInventory output.
        HostFixture.sql("MERGE INTO EAM_SUBJECT (ID, NAME, HTML_EMAIL) KEY (ID) VALUES (0, 'admin', FALSE)");
        HostFixture.sql("MERGE INTO EAM_CONFIG_PROPS KEY (PROPKEY) VALUES ('CAM_BASE_URL', 'http://127.0.0.1:7080/')");
        new ReportingStartupListener().hqStarted();
    }

    @Test
    public void reportsRunInEveryFormatOnTheHostData() throws Exception {
        // Fixed millisecond base; every data point and alert time is an offset from it, and the
        // report window below is t to t + 1000.
        long t = 1500000000000L;
        ResourceType plat = type(1);
        Resource linux = res("Linux", null, plat, 1), win = res("Win32", null, plat, 2);
        Resource a = res("host-a", linux, plat, 101), b = res("host-b", linux, plat, 102);
        Resource c = res("win-c", win, plat, 103);
        // linux-boxes, the group the reports run on, holds only host-a and host-b, so win-c's data
        // is absent from the per-group rows.
        ResourceGroup g = group("linux-boxes", linux, false, a, b);
        group("win-boxes", win, false, c);
        // all-system is a system group and is expected in neither group list below.
        group("all-system", null, true, a, b, c);
        MeasurementTemplate load = templ("LoadAverage"), avail = templ("Availability");
        data(meas(a, load), t + 100, 1.0, t + 200, 3.0);
        data(meas(b, load), t + 100, 2.0, t + 300, 2.5);
        data(meas(c, load), t + 100, 9.0);
        data(meas(a, avail), t, 1.0, t + 500, 0.0);
        data(meas(b, avail), t, 1.0);
        alerts(a, 3, t + 10, t + 20);
        alerts(b, 1, t + 30);
        alerts(c, 2, t + 40);

        ReportBossLocal boss = ReportBossUtil.getLocalHome().create();
        List names = new ArrayList();
        for (Iterator i = boss.getReports().iterator(); i.hasNext();) {
            names.add(((Report) i.next()).getName());
        }
        // Reports come back in the order of REPORTS, which is alphabetical.
        assertEquals(Arrays.asList(REPORTS), names);

        // Registers the overlord subject with the session manager; the returned int is the session
        // id the group queries take.
        int session = SessionManager.getInstance().put(
            HostFixture.tx(() -> AuthzSubjectManagerEJBImpl.getOne().getOverlordPojo()));
        // MetricData offers only linux-boxes, while Availability offers both prototype groups.
        assertEquals(Arrays.asList("linux-boxes"),
                     groupNames(boss.getGroupsForReport(session, boss.getReport("MetricData"))));
        assertEquals(Arrays.asList("linux-boxes", "win-boxes"),
                     groupNames(boss.getGroupsForReport(session, boss.getReport("Availability"))));
        try {
            boss.getGroupsForReport(-1, boss.getReport("Availability"));
            fail("an unknown session got groups");
        } catch (SessionNotFoundException e) {
            // refused
        }

        // Shared by every run; ResourceInventory's expected rows still list win-c with its Win32
        // prototype after the server URL.
        Map params = new HashMap();
        params.put("StartDate", new Date(t));
        params.put("EndDate", new Date(t + 1000));
        params.put("Group", g);
        // Expected rows per report, in REPORTS order. Traced from the data: host-a's two priority
        // 3 alerts give 0,0,2,2 and host-b's single priority 1 alert gives 1,0,0,1; host-a reads
        // 1.0 at t and 0.0 at t + 500, so half of the 1000 window is up, hence 50% and 500;
        // MetricData lists each host's values newest first; host-b's 2.0 and 2.5 give min 2.0, max
        // 2.5, spread 0.5 and mean 2.25, in the ms units from templ.
        String[][] rows = {
            { "host-a,0,0,2,2", "host-b,1,0,0,1" },
            { "host-a,50%,500", "host-b,100%,0" },
            { "host-a," + time(t + 200) + ",3.0", "host-a," + time(t + 100) + ",1.0",
              "host-b," + time(t + 300) + ",2.5", "host-b," + time(t + 100) + ",2.0" },
            { "host-a,LoadAverage,ms,1.0,3.0,2.0,2.0", "host-b,LoadAverage,ms,2.0,2.5,0.5,2.25" },
            { "Server: http://127.0.0.1:7080/", "host-a,Linux", "host-b,Linux", "win-c,Win32" } };
        for (int r = 0; r < REPORTS.length; r++) {
            Report report = boss.getReport(REPORTS[r]);
            // Each report is written once per ReportType, to a file named after the report with
            // the type's suffix, in a folder under /reports/ that begins with the report name and
            // a dash.
            for (Iterator i = ReportType.getAll().iterator(); i.hasNext();) {
                ReportType type = (ReportType) i.next();
                String path = boss.runReport(report, type, params);
                File f = new File(web, path);
                assertTrue(path, path.startsWith("/reports/" + REPORTS[r] + "-")
                           && path.endsWith("/" + REPORTS[r] + type.getOutputSuffix()));
                String text = text(f);
                // at holds the offset of the last cell found, so each cell must occur after the
                // previous one; text between cells is ignored.
                int at = -1;
                for (String row : rows[r]) {
                    // the CSV holds the rows as they are; the others hold their cells in order
                    String[] cells = f.getName().endsWith(".csv") ? new String[] { row } : row.split(",");
                    for (String cell : cells) {
                        int next = text.indexOf(cell, at + 1);
                        assertTrue(path + " lacks " + cell + " after " + at + ":\n" + text, next > at);
                        at = next;
                    }
                }
            }
        }
    }

    @Test
    public void runWithoutStartDateFails() throws Exception {
        // Uses the remote home, so the missing StartDate must surface as ReportingException
        // through that interface.
        ReportBoss boss = ReportBossUtil.getHome().create();
        Map params = new HashMap();
        params.put("EndDate", new Date());
        try {
            boss.runReport(boss.getReport("AlertSummary"), ReportType.CSV, params);
            fail("ran without StartDate");
        } catch (ReportingException e) {
            assertEquals("Required parameter 'StartDate' not found.", e.getMessage());
        }
    }

    /**
     * Formats in the JVM's default time zone, the form the MetricData rows are matched against.
     */
    static String time(long t) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static List groupNames(java.util.Collection groups) {
        List out = new ArrayList();
        for (Iterator i = groups.iterator(); i.hasNext();) {
            out.add(((ResourceGroup) i.next()).getName());
        }
        return out;
    }

    /** The text of a report file, by its format. */
    static String text(File f) throws Exception {
        String n = f.getName();
        // PDF text is joined page by page; PdfReader numbers pages from 1.
        if (n.endsWith(".pdf")) {
            PdfReader r = new PdfReader(f.getPath());
            StringBuilder sb = new StringBuilder();
            for (int p = 1; p <= r.getNumberOfPages(); p++) {
                sb.append(new PdfTextExtractor(r).getTextFromPage(p)).append('\n');
            }
            return sb.toString();
        }
        if (n.endsWith(".xls")) {
            try (InputStream in = new FileInputStream(f)) {
                return new ExcelExtractor(new HSSFWorkbook(in)).getText();
            }
        }
        // CSV and any other suffix are read as UTF-8 text.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    public static ResourceType type(int appdefType) {
        ResourceType t = new ResourceType();
        t.setName("type-" + appdefType);
        t.setAppdefType(appdefType);
        return HostFixture.save(t);
    }

    public static Resource res(String name, Resource proto, ResourceType type, int instanceId) {
        Resource r = new Resource();
        r.setName(name);
        r.setPrototype(proto);
        r.setResourceType(type);
        r.setInstanceId(instanceId);
        return HostFixture.save(r);
    }

    public static ResourceGroup group(String name, Resource proto, boolean system, Resource... members) {
        ResourceGroup g = new ResourceGroup();
        g.setName(name);
        g.setResourcePrototype(proto);
        g.setSystem(system);
        g.getMembers().addAll(Arrays.asList(members));
        return HostFixture.save(g);
    }

    public static MeasurementTemplate templ(String alias) {
        MeasurementTemplate t = new MeasurementTemplate();
        t.setAlias(alias);
        // Every template's unit is ms, which the MetricSummary rows expect.
        t.setUnits("ms");
        return HostFixture.save(t);
    }

    public static Measurement meas(Resource r, MeasurementTemplate t) {
        Measurement m = new Measurement();
        m.setResource(r);
        m.setTemplate(t);
        // The measurement takes the resource's instance id as its own.
        m.setInstanceId(r.getInstanceId());
        m.setEnabled(true);
        return HostFixture.save(m);
    }

    /** Stores (timestamp, value) pairs for the measurement. */
    public static void data(Measurement m, Object... pairs) throws Exception {
        // pairs alternates timestamp and value, so an odd count throws on the missing last value.
        for (int i = 0; i < pairs.length; i += 2) {
            HostFixture.data(m.getId(), ((Number) pairs[i]).longValue(), ((Number) pairs[i + 1]).doubleValue());
        }
    }

    /** One alert definition of the priority on the resource, fired at each time. */
    public static void alerts(Resource r, int priority, long... times) {
        // Every alert of one call shares a single definition named after the resource.
        AlertDefinition d = new AlertDefinition();
        d.setName("def-" + r.getName());
        d.setPriority(priority);
        d.setResource(r);
        HostFixture.save(d);
        for (long t : times) {
            Alert a = new Alert();
            a.setAlertDefinition(d);
            a.setCtime(t);
            HostFixture.save(a);
        }
    }
}
