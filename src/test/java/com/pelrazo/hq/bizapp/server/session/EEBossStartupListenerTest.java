/*
 * Checks that inserted metric values are compared against a stored user-entered baseline once the
 * startup listener has run, and that the update report then refuses to build. One enabled
 * measurement gets a baseline row, hqStarted runs, three points go through the data inserter, and
 * the problem and data tables are read back by SQL.
 */
package com.pelrazo.hq.bizapp.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.hyperic.hq.bizapp.server.session.UpdateReport;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.server.session.DataPoint;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementStartupListener;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

public class EEBossStartupListenerTest {

    @Test
    public void startupAnalyzesStoredValuesAndUpdateReportRefuses() throws Exception {
        HostFixture.boot();
        Measurement m = new Measurement();
        m.setEnabled(true);
        final Integer mid = HostFixture.save(m).getId();
        // The expected range is 100 to 200 around a mean of 150, so of the three values inserted
        // below only 150 falls inside it.
        HostFixture.sql("INSERT INTO EAM_MEASUREMENT_BL (MEASUREMENT_ID, COMPUTE_TIME, USER_ENTERED,"
                        + " MEAN, MIN_EXPECTED_VAL, MAX_EXPECTED_VAL) VALUES (?, 0, TRUE, 150, 100, 200)",
                        mid);

        new EEBossStartupListener().hqStarted();
        MeasurementStartupListener.getDataInserter().insertMetrics(Arrays.asList(
            new DataPoint(mid.intValue(), 50, 1000), new DataPoint(mid.intValue(), 150, 2000),
            new DataPoint(mid.intValue(), 250, 3000)));

        List rows = HostFixture.tx(() -> HostDb.session().createSQLQuery(
            "SELECT TYPE, TIMESTAMP FROM EAM_METRIC_PROB WHERE MEASUREMENT_ID = ? ORDER BY TIMESTAMP")
            .setInteger(0, mid.intValue()).list());
        // Trace: 50 at time 1000 is below 100 and gives type 3, 250 at 3000 is above 200 and gives
        // type 2, and 150 at 2000 leaves no row.
        assertEquals(2, rows.size());
        assertEquals("[3, 1000]", Arrays.toString((Object[]) rows.get(0)));
        assertEquals("[2, 3000]", Arrays.toString((Object[]) rows.get(1)));
        // Values that raise a problem are still stored, so all three points are in the data table.
        assertEquals(3, ((Number) HostFixture.tx(() -> HostDb.session().createSQLQuery(
            "SELECT COUNT(*) FROM EAM_MEASUREMENT_DATA WHERE measurement_id = ?")
            .setInteger(0, mid.intValue()).uniqueResult())).intValue());

        // With no licence in the fixture, build must throw IllegalStateException naming it; a
        // normal return fails the test.
        try {
            UpdateReport.build();
            fail("the update report passed the licence check");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No valid license"));
        }
    }
}
