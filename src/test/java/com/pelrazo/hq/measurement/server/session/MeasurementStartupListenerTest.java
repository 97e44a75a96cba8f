/*
 * Checks how the measurement start-up chooses the host's data inserters from the BATCH_AGGREGATE_*
 * rows of EAM_CONFIG_PROPS. boot runs hqStarted once. Each test then calls start, which rewrites
 * the config rows and fires the plugins-deployed callback, and inspects the host's current
 * inserter and the diagnostics registered for it. Stored points are checked with plain SQL on
 * EAM_MEASUREMENT_DATA, polled through waitFor until the batch workers have written them.
 */
package com.pelrazo.hq.measurement.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.common.DiagnosticObject;
import org.hyperic.hq.common.DiagnosticRegistry;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.server.session.DataInserter;
import org.hyperic.hq.measurement.server.session.DataPoint;
import org.hyperic.hq.measurement.server.session.SynchronousAvailDataInserter;
import org.hyperic.hq.measurement.server.session.SynchronousDataInserter;
import org.hyperic.hq.product.server.session.PluginsDeployedCallback;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

public class MeasurementStartupListenerTest {
    /**
     * Each test takes fresh ids from 5001 upward, so the count and sum queries never see another
     * test's rows.
     */
    private static final AtomicInteger MID = new AtomicInteger(5000);

    @BeforeClass
    public static void boot() {
        HostFixture.boot();
        new MeasurementStartupListener().hqStarted();
    }

    @Test
    public void batchInserterStoresPointsAndReportsDiagnostics() throws Exception {
        // Two workers, batches of 3, queue of 100.
        start("2", "3", "100");
        DataInserter ins = hostInserter();
        assertTrue(ins instanceof BatchAggregateDataInserter);

        int mid = MID.incrementAndGet();
        List points = new ArrayList();
        // The values 1.5 to 15 in steps of 1.5 sum to 1.5 × 55 = 82.5; timestamps 1001 to 1010
        // keep the rows distinct.
        for (int i = 1; i <= 10; i++) {
            points.add(new DataPoint(mid, i * 1.5, 1000L + i));
        }
        ins.insertMetrics(points);
        waitFor(() -> count("EAM_MEASUREMENT_DATA", mid) == 10);
        assertEquals(82.5, sum("EAM_MEASUREMENT_DATA", mid), 1e-9);

        String status = diagnostic("batchAggregateDataInserter").getStatus();
        assertTrue(status, status.contains("Workers:    2\n"));
        assertTrue(status, status.contains("QueueSize:  100\n"));
        assertTrue(status, status.contains("BatchSize:  3\n"));
        assertTrue(status, status.contains("Queue Additions:\n        # calls:    1\n"));
        BatchAggregateDataInserter batch = (BatchAggregateDataInserter) ins;
        // 10 points in batches of at most 3 take between 4 and 10 insert calls.
        waitFor(() -> batch.getTotalInserts() >= 4);
        assertTrue(batch.getTotalInserts() <= 10);

        // The availability inserter ignores the three settings: its diagnostic shows 1 worker, no
        // queue bound and batches of 500.
        DataInserter avail = org.hyperic.hq.measurement.server.session.MeasurementStartupListener
            .getAvailDataInserter();
        int availMid = MID.incrementAndGet();
        avail.insertMetrics(java.util.Collections.singletonList(new DataPoint(availMid, 1.0, 77L)));
        waitFor(() -> count("EAM_MEASUREMENT_DATA", availMid) == 1);
        String availStatus = diagnostic("batchAggregateAvailabilityInserter").getStatus();
        assertTrue(availStatus, availStatus.contains("Workers:    1\n"));
        assertTrue(availStatus, availStatus.contains("QueueSize:  unbounded\n"));
        assertTrue(availStatus, availStatus.contains("BatchSize:  500\n"));
    }

    @Test
    public void classicInsertersStayUnlessWorkersAreSetAndMalformedValuesFallBack()
        throws Exception {
        // Installing synchronous inserters first lets assertSame show whether start replaced them.
        DataInserter classic = new SynchronousDataInserter();
        DataInserter classicAvail = new SynchronousAvailDataInserter(new Object());
        org.hyperic.hq.measurement.server.session.MeasurementStartupListener
            .setDataInserter(classic);
        org.hyperic.hq.measurement.server.session.MeasurementStartupListener
            .setAvailDataInserter(classicAvail);

        // Batch size and queue are set but workers is unset, so the inserter stays as it was.
        start(null, "7", "70");
        assertSame(classic, hostInserter());
        // A worker count that is not a number leaves both inserters as they were.
        start("two", null, null);
        assertSame(classic, hostInserter());
        assertSame(classicAvail, org.hyperic.hq.measurement.server.session
                   .MeasurementStartupListener.getAvailDataInserter());

        // A valid worker count switches to batching even though batch size and queue are
        // malformed; they fall back to 500 and 20000, and auto-grow stays off.
        start("1", "many", "x");
        BatchAggregateDataInserter ins = (BatchAggregateDataInserter) hostInserter();
        assertEquals(1, ins.getNumWorkers());
        assertEquals(500, ins.getMaxBatchSize());
        assertEquals(20000, ins.getQueueSize());
        assertFalse(ins.isAutoGrowMode());
    }

    /** Puts the BATCH_AGGREGATE_* settings (null: unset) in the server config and tells the
     *  host's callbacks that plugins are deployed. */
    private static void start(String workers, String batch, String queue) throws Exception {
        // Every config row is cleared first so an earlier call's settings cannot linger; a null
        // value skips the insert, leaving that key absent.
        HostFixture.sql("DELETE FROM EAM_CONFIG_PROPS");
        String[][] props = { { "BATCH_AGGREGATE_WORKERS", workers },
                             { "BATCH_AGGREGATE_BATCHSIZE", batch },
                             { "BATCH_AGGREGATE_QUEUE", queue } };
        for (String[] p : props) {
            if (p[1] != null) {
                HostFixture.sql("INSERT INTO EAM_CONFIG_PROPS (propkey, propvalue) VALUES (?, ?)",
                                p[0], p[1]);
            }
        }
        HQApp.getInstance().getCallbackObj(PluginsDeployedCallback.class)
            .pluginsDeployed(new ArrayList());
    }

    private static DataInserter hostInserter() {
        return org.hyperic.hq.measurement.server.session.MeasurementStartupListener
            .getDataInserter();
    }

    /** The diagnostic registered last under shortName. */
    private static DiagnosticObject diagnostic(String shortName) {
        // Each start can register another diagnostic under the same short name, so the loop keeps
        // the last one; the result is null if there is none.
        DiagnosticObject res = null;
        for (DiagnosticObject o : DiagnosticRegistry.list()) {
            if (o.getShortName().equals(shortName)) {
                res = o;
            }
        }
        return res;
    }

    private static int count(String table, int mid) throws Exception {
        return (int) query("SELECT COUNT(*) FROM " + table + " WHERE measurement_id = " + mid);
    }

    private static double sum(String table, int mid) throws Exception {
        return query("SELECT SUM(value) FROM " + table + " WHERE measurement_id = " + mid);
    }

    private static double query(String sql) throws Exception {
        // An aggregate without GROUP BY returns exactly one row; getDouble reads SQL NULL as 0, so
        // a SUM over no rows reads as 0.
        try (Connection c = HostDb.connection(); ResultSet rs =
                 c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getDouble(1);
        }
    }

    interface Cond {
        boolean ok() throws Exception;
    }

    static void waitFor(Cond c) throws Exception {
        // Polls every 20 ms and fails with "timed out" once 20 s pass with the condition still
        // false; exceptions from the condition propagate. BatchAggregateDataInserterTest also uses
        // this helper.
        long end = System.currentTimeMillis() + 20000;
        while (!c.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
