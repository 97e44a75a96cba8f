/*
 * Checks out-of-bounds detection on the host's data path after the problem boss has started.
 * Measurements get baseline rows written directly by SQL, points go through the host data
 * inserter, and EAM_METRIC_PROB is read back as type@timestamp strings. The tests cover the 5%
 * margin around the bounds, repeated points, missing or null bounds, and a baseline set in
 * OOBAnalyzer taking precedence over the stored row.
 */
package com.pelrazo.hq.measurement.server.session;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.server.session.DataPoint;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementStartupListener;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.bizapp.server.session.ProblemBossEJBImpl;
import com.pelrazo.hq.test.HostFixture;

/** Values stored through the host's data path after the EE boss start-up. */
public class OOBAnalyzerTest {

    @BeforeClass
    public static void start() {
        HostFixture.boot();
        ProblemBossEJBImpl.getOne().startup();
    }

    private static Measurement measurement(boolean blRow, Double min, Double max) throws Exception {
        Measurement m = new Measurement();
        m.setEnabled(true);
        HostFixture.save(m);
        if (blRow) {
            // The row's compute time is 0, and null bounds give a baseline row with no limits.
            HostFixture.sql("INSERT INTO EAM_MEASUREMENT_BL (MEASUREMENT_ID, COMPUTE_TIME, USER_ENTERED,"
                            + " MIN_EXPECTED_VAL, MAX_EXPECTED_VAL) VALUES (?, 0, FALSE, ?, ?)",
                            m.getId(), min, max);
        }
        return m;
    }

    private static void store(Measurement m, double value, long ts) throws Exception {
        MeasurementStartupListener.getDataInserter().insertMetrics(
            Collections.singletonList(new DataPoint(m.getId().intValue(), value, ts)));
    }

    /** The recorded problems of the measurement as "type@timestamp", by timestamp. */
    private static List<String> problems(final Measurement m) {
        // Ordering by timestamp makes the string comparison stable.
        List rows = HostFixture.tx(() -> HostDb.session().createSQLQuery(
            "SELECT TYPE, TIMESTAMP FROM EAM_METRIC_PROB WHERE MEASUREMENT_ID = ? ORDER BY TIMESTAMP")
            .setInteger(0, m.getId().intValue()).list());
        List<String> out = new ArrayList<String>();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Object[] r = (Object[]) i.next();
            out.add(r[0] + "@" + r[1]);
        }
        return out;
    }

    @Test
    public void problemsBeyondFivePercentOfBoundsRecordedOnce() throws Exception {
        Measurement m = measurement(true, 100.0, 200.0);
        // With bounds 100 and 200 the margin is 5. 95 and 210 sit exactly on the limits and record
        // nothing; 94 is recorded as type 3 and 211 as type 2.
        store(m, 95, 1);
        store(m, 94, 2);
        store(m, 210, 3);
        store(m, 211, 4);
        // Sending 94 at timestamp 2 a second time adds no second row.
        store(m, 94, 2); // the same point again
        assertEquals("[3@2, 2@4]", problems(m).toString());
    }

    @Test
    public void noBaselineOrNullBoundsRecordNothing() throws Exception {
        Measurement none = measurement(false, null, null);
        Measurement placeholder = measurement(true, null, null);
        for (Measurement m : new Measurement[] { none, placeholder }) {
            // Values this far out show that missing bounds, not a wide range, prevent any record.
            store(m, -1e9, 1);
            store(m, 1e9, 2);
            assertEquals("[]", problems(m).toString());
        }
    }

    @Test
    public void cachedBoundsComeBeforeTheDatabase() throws Exception {
        Measurement m = measurement(true, 100.0, 200.0);
        // The stored row allows 100 to 200, and the cached baseline's last two values are 10 and
        // 20. 50 lies below the stored range, yet it is recorded as type 2, the type given to 211
        // above the range, so the cached bounds were used.
        OOBAnalyzer.getInstance().setBaseline(new Baseline(m, 0, true, 15.0, 10.0, 20.0));
        store(m, 50, 1);
        assertEquals("[2@1]", problems(m).toString());
    }
}
