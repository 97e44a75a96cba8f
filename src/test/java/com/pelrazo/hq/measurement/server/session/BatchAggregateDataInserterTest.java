/*
 * Exercises BatchAggregateDataInserter with a recording worker. Points passed to insertMetrics are
 * queued and handed in batches to the worker. The worker's gate latch lets a test hold it in the
 * middle of a batch while it checks the queue size, the blocking of producers and the timing
 * figures. The second test also renders BatchAggregateDiagnostic text and checks its call counts
 * and busy percentages.
 */
package com.pelrazo.hq.measurement.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hyperic.hq.measurement.server.session.DataInserter;
import org.hyperic.hq.measurement.server.session.DataPoint;
import org.junit.Test;

public class BatchAggregateDataInserterTest {

    /** A worker that records its batches; each call waits for gate, then for delay ms. */
    static class Recorder implements DataInserter {
        final List<Integer> batches = Collections.synchronizedList(new ArrayList<Integer>());
        /**
         * entered counts down on the first call, so a test knows the worker has taken a batch off
         * the queue.
         */
        final CountDownLatch entered = new CountDownLatch(1);
        /**
         * Every call waits here until the test counts the gate down, so nothing is recorded before
         * that.
         */
        final CountDownLatch gate = new CountDownLatch(1);
        final long delay;

        Recorder(long delay) {
            this.delay = delay;
        }

        public void insertMetrics(List dataPoints) throws InterruptedException {
            entered.countDown();
            gate.await();
            Thread.sleep(delay);
            // The batch size is recorded only after both waits.
            batches.add(dataPoints.size());
        }

        int points() {
            // Iterating a synchronized list needs the list's own lock, the same lock that add
            // uses.
            synchronized (batches) {
                int n = 0;
                for (int b : batches) {
                    n += b;
                }
                return n;
            }
        }
    }

    private static List points(int n) {
        List res = new ArrayList();
        for (int i = 0; i < n; i++) {
            // All points share measurement id 1.
            res.add(new DataPoint(1, i, i));
        }
        return res;
    }

    @Test
    public void boundedQueueBlocksAtCapacity() throws Exception {
        Recorder w = new Recorder(0);
        // Batch size 1 and queue capacity 2.
        BatchAggregateDataInserter ins =
            new BatchAggregateDataInserter(Arrays.asList(w), 1, 2, "bounded");
        ins.setup();
        ins.insertMetrics(points(1));
        // Once the worker has taken the first point and is held at the gate, the queue is empty,
        // so the next two points fill it exactly.
        w.entered.await();
        ins.insertMetrics(points(2));
        Thread adder = new Thread(() -> {
            try {
                ins.insertMetrics(points(1));
            } catch (InterruptedException e) {
                // ends the adder
            }
        });
        adder.start();
        // After 300 ms the adder is still blocked on the full queue.
        adder.join(300);
        assertTrue("adding to a full queue did not block", adder.isAlive());
        assertEquals(2, ins.getQueueEntries());

        w.gate.countDown();
        adder.join(10000);
        MeasurementStartupListenerTest.waitFor(() -> w.points() == 4);
        // Batch size 1 keeps every point in its own batch, and the queue's high mark was 2.
        assertEquals(Arrays.asList(1, 1, 1, 1), w.batches);
        assertEquals(2, ins.getMaxQueueSize());
    }

    @Test
    public void batchesAndDiagnosticFigures() throws Exception {
        Recorder w = new Recorder(20);
        // Batches of up to 3, capacity 100, and 20 ms per worker call.
        BatchAggregateDataInserter ins =
            new BatchAggregateDataInserter(Arrays.asList(w), 3, 100, "figures");
        ins.setup();
        ins.insertMetrics(points(10));
        w.entered.await();
        // The first batch is held at the gate for at least 150 ms; at most 3 of the 10 points have
        // left the queue, so at least 7 are still queued.
        Thread.sleep(150);
        assertTrue(ins.getMaxQueueSize() >= 7);
        w.gate.countDown();
        // The insert count is updated after the worker returns, so the wait also lets it catch up
        // with the recorded batches.
        MeasurementStartupListenerTest.waitFor(() -> w.points() == 10
                                                     && ins.getTotalInserts() == w.batches.size());
        for (int b : w.batches) {
            assertTrue("batch of " + b, b >= 1 && b <= 3);
        }
        // 10 points in batches of at most 3 need at least ceil(10/3) = 4 batches.
        assertTrue(w.batches.size() >= 4);
        assertTrue(ins.getMaxInsertTime() >= 150);
        // The first batch took at least 150 ms, and each later one at least its 20 ms delay.
        assertTrue(ins.getTotalInsertTime() >= 150 + 20 * (w.batches.size() - 1));

        String status = new BatchAggregateDiagnostic("figures", ins).getStatus();
        // One insertMetrics call makes one queue addition.
        assertTrue(status, status.contains("Queue Additions:\n        # calls:    1\n"));
        assertTrue(status, status.contains("Data Insertions:\n        # calls:    "
                                           + w.batches.size() + "\n"));
        assertTrue(status, status.contains("# entries:  0\n"));
        // Each worker line has three percentages; the first two are read as the minute and hour
        // shares.
        Matcher m = Pattern.compile("Worker 0: ([0-9.]+)%, ([0-9.]+)%, ([0-9.]+)%").matcher(status);
        assertTrue(status, m.find());
        float min = Float.parseFloat(m.group(1));
        float hour = Float.parseFloat(m.group(2));
        // at least 210 ms busy: of a minute 0.35%, of an hour 0.0058%
        assertTrue(status, min >= 0.3 && min < 5);
        assertTrue(status, hour > 0 && hour < min);
    }
}
