/*
 * Tests the reporting data gatherers on the booted host database. Each test makes resources under
 * a fresh prototype, takes its own time window, stores alerts or measurement data, and compares a
 * gatherer's rows with expected strings. The shared counter seq feeds both resources and window,
 * so tests never share ids, names or windows and, in any order, see only their own data.
 */
package com.pelrazo.hq.reporting.server.session;

import static com.pelrazo.hq.bizapp.server.session.ReportBossTest.alerts;
import static com.pelrazo.hq.bizapp.server.session.ReportBossTest.data;
import static com.pelrazo.hq.bizapp.server.session.ReportBossTest.group;
import static com.pelrazo.hq.bizapp.server.session.ReportBossTest.meas;
import static com.pelrazo.hq.bizapp.server.session.ReportBossTest.res;
import static com.pelrazo.hq.bizapp.server.session.ReportBossTest.templ;
import static com.pelrazo.hq.bizapp.server.session.ReportBossTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

public class DataGathererTest {
    /**
     * Bumped by every resources and window call. For example, a first resources call takes s = 1
     * (ids from 100), and a window call after it takes 2 (start 2,000,000).
     */
    static int seq;
    static ResourceType plat;

    @BeforeClass
    public static void setUp() throws Exception {
        HostFixture.boot();
        HostFixture.sql("MERGE INTO EAM_SUBJECT (ID, NAME, HTML_EMAIL) KEY (ID) VALUES (0, 'admin', FALSE)");
        plat = type(1);
    }

    /** Fresh resources of a fresh prototype (named by the returned array's element 0). */
    static Resource[] resources(int n) {
        // Member ids s*100 + i stay clear of the next call's range only while n is below 100;
        // resources(2) with s = 3 gives ids 300, 301 and 302.
        int s = ++seq;
        Resource[] r = new Resource[n + 1];
        r[0] = res("proto" + s, null, plat, s * 100);
        for (int i = 1; i <= n; i++) {
            r[i] = res("r" + s + "-" + (char) ('a' + i - 1), r[0], plat, s * 100 + i);
        }
        return r;
    }

    /** A fresh window start, so each test sees only its own alerts and data. */
    static long window() {
        return 1000000L * (++seq);
    }

    /** The gathered rows (gathered in a transaction, as in a report run) as "a/b/..." strings. */
    static List rows(DataGatherer g, String... getters) {
        return HostFixture.tx(() -> rows(g.getData(new HashMap()), getters));
    }

    /**
     * Joins each row's getter results with '/' in getter order. Values go through string
     * conversion, so a double prints as 9.0 and a null as null.
     */
    static List rows(Collection data, String... getters) throws Exception {
        List out = new ArrayList();
        for (Iterator i = data.iterator(); i.hasNext();) {
            Object row = i.next();
            StringBuilder sb = new StringBuilder();
            for (String g : getters) {
                sb.append(sb.length() == 0 ? "" : "/").append(row.getClass().getMethod(g).invoke(row));
            }
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    public void alertSummaryCountsPrioritiesAndFoldsTheRestIntoOther() throws Exception {
        Resource[] r = resources(4);
        long t = window();
        alerts(r[1], 3, t + 1, t + 2);
        alerts(r[1], 1, t + 3);
        alerts(r[2], 2, t + 4, t + 5);
        alerts(r[3], 1, t + 6, t - 1);
        alerts(r[4], 2, t + 7, t + 1001);
        ResourceGroup g = group("g" + seq, r[0], false, r[1], r[2], r[3]);
        String[] cols = { "getName", "getLow", "getMedium", "getHigh", "getTotal" };
        // Rows run largest total first (3, 2, 1). Capped at one, r[1] stays, while r[2] 0/2/0,
        // r[3] 1/0/0 and r[4]'s in-window medium alert sum to Other 1/3/0/4; r[4]'s alert counts
        // only because the group is null.
        assertEquals(List.of(r[1].getName() + "/1/0/2/3", r[2].getName() + "/0/2/0/2", r[3].getName() + "/1/0/0/1"),
                     rows(new DataGathererAlertSummary(g, t, t + 1000), cols));
        // capped at one resource: the other three fold into "Other", which sorts by its total
        assertEquals(List.of("Other/1/3/0/4", r[1].getName() + "/1/0/2/3"),
                     rows(new DataGathererAlertSummary(null, t, t + 1000, 1), cols));
    }

    @Test
    public void availabilityGivesPercentUpLowestFirstAndSkipsUnmonitored() throws Exception {
        Resource[] r = resources(4);
        long t = window();
        MeasurementTemplate avail = templ("Availability");
        // A value before t carries into the window: r[1] is down from t + 500 to t + 750, which is
        // 250 of 1000 ms, so it is 75% up.
        data(meas(r[1], avail), t - 10, 1.0, t + 500, 0.0, t + 750, 1.0);
        data(meas(r[2], avail), t, 1.0);
        // Down from before t and up only after t + 1000, so all 1000 ms are down; r[3] has no data
        // and gets no row.
        data(meas(r[4], avail), t - 500, 0.0, t + 2000, 1.0);
        ResourceGroup g = group("g" + seq, r[0], false, r[1], r[2], r[3], r[4]);
        assertEquals(List.of(r[4].getName() + "/0%/1000", r[1].getName() + "/75%/250", r[2].getName() + "/100%/0"),
                     rows(new DataGathererAvailability(g, t, t + 1000),
                          "getName", "getFormattedaverage", "getDowntime"));
    }

    @Test
    public void metricDataOrdersResourcesByNewestValueAndCapsThem() throws Exception {
        Resource[] r = resources(5);
        Resource other = resources(1)[1];
        long t = window();
        String alias = "Load" + seq;
        MeasurementTemplate load = templ(alias);
        data(meas(r[1], load), t + 1, 50.0, t + 2, 7.0);
        data(meas(r[2], load), t + 1, 1.0, t + 3, 9.0);
        data(meas(r[3], load), t + 1, 3.0);
        data(meas(r[5], load), t + 2000, 99.0);
        data(meas(other, load), t + 1, 100.0);
        // The newest in-window values are 9 for r[2], 7 for r[1] and 3 for r[3], so the cap of 2
        // drops r[3]. r[5]'s only value lies past the window, and each kept resource lists its
        // values newest first.
        ResourceGroup g = group("g" + seq, r[0], false, r[1], r[2], r[3], r[4], r[5], other);
        // the group's member of another prototype is left out; r[4] has no such metric, r[5] no data
        assertEquals(List.of(r[2].getName() + "/9.0", r[2].getName() + "/1.0",
                             r[1].getName() + "/7.0", r[1].getName() + "/50.0"),
                     rows(new DataGathererMetricData(g, r[0].getName(), alias, t, t + 1000, 2),
                          "getName", "getValue"));
    }

    @Test
    public void metricSummaryGivesFirstLastChangeAndAverageLargestChangeFirst() throws Exception {
        Resource[] r = resources(2);
        long t = window();
        String alias = "Load" + seq;
        MeasurementTemplate load = templ(alias);
        data(meas(r[1], load), t + 1, 10.0, t + 2, 5.0);
        // r[2] goes from 2 to 8 (change 6, average 5) and r[1] from 10 to 5 (change -5, average
        // 7.5), so r[2] sorts first.
        data(meas(r[2], load), t + 1, 2.0, t + 2, 4.0, t + 3, 6.0, t + 4, 8.0);
        assertEquals(List.of(r[2].getName() + "/" + alias + "/ms/2.0/8.0/6.0/5.0",
                             r[1].getName() + "/" + alias + "/ms/10.0/5.0/-5.0/7.5"),
                     rows(new DataGathererMetricSummary(null, r[0].getName(), alias, t, t + 1000),
                          "getName", "getAlias", "getUnits", "getFirst", "getLast", "getChange", "getAverage"));
    }

    @Test
    public void gatherersRefuseMissingInput() throws Exception {
        Map params = new HashMap();
        params.put("EndDate", new Date());
        params.put("metricAlias", "Load");
        try {
            new DataGathererMetricSummary(params);
            fail("built without StartDate");
        } catch (ReportingException e) {
            assertEquals("Required parameter 'StartDate' not found.", e.getMessage());
        }
        try {
            // A null group and a null type pass the constructor but are refused by getData. The
            // call therefore goes through rows, and the message is read from the wrapping
            // exception's cause.
            rows(new DataGathererAvailability(null, 0, 1000));
            fail("gathered without group or type");
        } catch (RuntimeException e) {
            assertEquals("Either group or type must be specified.", e.getCause().getMessage());
        }
    }
}
