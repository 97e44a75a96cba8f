/*
 * Passes metric data points from the callers of insertMetrics to the worker inserters through one
 * shared blocking queue that every worker thread takes from. The workers exist only after setup,
 * so points queued before it wait in the queue. Two kinds of diagnostics are kept: counters and
 * peaks guarded by _statLock, written by callers and workers alike, and one WorkLog per worker
 * holding its recent busy periods, from which the getters compute each worker's share of the last
 * minute, hour or day spent inside its inserter.
 */
package com.pelrazo.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.common.DiagnosticRegistry;
import org.hyperic.hq.measurement.server.session.DataInserter;

/**
 * A data inserter that queues the data points given to it and lets its workers store them in
 * batches of at most maxBatch points, each worker on its own thread. Adding blocks while a bounded
 * queue is full; the queue of an inserter made without a size is unbounded (auto-grow mode).
 */
public class BatchAggregateDataInserter implements DataInserter {

    /**
     * Batch limit of the unbounded constructor; the bounded one takes its limit from the caller.
     */
    private static final int DEFAULT_MAX_BATCH = 500;

    /**
     * Spans of the worktime getters; DAY also limits how long a WorkLog keeps a finished busy
     * period.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR   = 60 * MINUTE;
    private static final long DAY    = 24 * HOUR;

    private final Log _log = LogFactory.getLog(BatchAggregateDataInserter.class);

    /**
     * Copied in order, so worker i runs _workers.get(i) and logs into _workLogs[i].
     */
    private final List          _workers;
    private final int           _maxBatch;
    /**
     * Only reported by getQueueSize; in auto-grow mode it is Integer.MAX_VALUE and the
     * LinkedBlockingQueue is built without a capacity.
     */
    private final int           _queueSize;
    private final boolean       _autoGrow;
    private final String        _name;
    private final BlockingQueue _queue;
    private final WorkLog[]     _workLogs;

    /**
     * Guards every statistic field below, since insertMetrics callers and all worker threads write
     * them while the getters read them.
     */
    private final Object _statLock = new Object();
    private long _totalQueueAddTime;
    private int  _totalQueueAdds;
    private long _maxQueueAddTime;
    private long _totalInsertTime;
    private int  _totalInserts;
    private long _maxInsertTime;
    private int  _maxQueueSize;

    /**
     * An inserter whose queue holds at most queueSize data points.
     */
    public BatchAggregateDataInserter(List workers, int maxBatch, int queueSize,
                                      String name) {
        this(workers, maxBatch, queueSize, false, name);
    }

    /**
     * An inserter with an unbounded queue.
     */
    public BatchAggregateDataInserter(List workers, String name) {
        this(workers, DEFAULT_MAX_BATCH, Integer.MAX_VALUE, true, name);
    }

    private BatchAggregateDataInserter(List workers, int maxBatch, int queueSize,
                                       boolean autoGrow, String name) {
        // Fails early on settings that could not work: no worker to drain the queue, a batch of no
        // points, or a queue that holds none.
        if (workers.isEmpty()) {
            throw new IllegalArgumentException("No workers given");
        }
        if (maxBatch < 1 || queueSize < 1) {
            throw new IllegalArgumentException("Batch and queue sizes must be positive");
        }
        _workers   = new ArrayList(workers);
        _maxBatch  = maxBatch;
        _queueSize = queueSize;
        _autoGrow  = autoGrow;
        _name      = name;
        _queue     = autoGrow ? new LinkedBlockingQueue()
                              : new ArrayBlockingQueue(queueSize);
        _workLogs  = new WorkLog[_workers.size()];
        for (int i = 0; i < _workLogs.length; i++) {
            _workLogs[i] = new WorkLog();
        }
    }

    /**
     * Registers the inserter's diagnostic with the host and starts the workers.
     */
    public void setup() {
        // Registers the diagnostic, then starts one daemon thread per worker, named _name plus "
        // worker " and its index; as daemons they do not keep the JVM running. Each call registers
        // again and starts a further thread per worker, all on the same queue and logs.
        DiagnosticRegistry.register(new BatchAggregateDiagnostic(_name, this));
        for (int i = 0; i < _workers.size(); i++) {
            Thread t = new Thread(new Worker(i, (DataInserter) _workers.get(i)),
                                  _name + " worker " + i);
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Queues the data points; blocks while a bounded queue is full.
     */
    public void insertMetrics(List dataPoints) throws InterruptedException {
        // Points are put one by one, so a full bounded queue can block part way through the list;
        // an InterruptedException then leaves the points already put in the queue and skips this
        // call's statistics.
        long start = System.currentTimeMillis();
        for (Iterator i = dataPoints.iterator(); i.hasNext(); ) {
            _queue.put(i.next());
        }
        long time = System.currentTimeMillis() - start;
        // Read outside the lock after all puts, while workers may already be draining, so the
        // recorded peak can be lower than the true one.
        int size = _queue.size();
        synchronized (_statLock) {
            _totalQueueAddTime += time;
            _totalQueueAdds++;
            if (time > _maxQueueAddTime) {
                _maxQueueAddTime = time;
            }
            if (size > _maxQueueSize) {
                _maxQueueSize = size;
            }
        }
    }

    private class Worker implements Runnable {
        private final int          _index;
        private final DataInserter _inserter;

        Worker(int index, DataInserter inserter) {
            _index    = index;
            _inserter = inserter;
        }

        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                List batch = new ArrayList();
                try {
                    // A worker waits only for the first point, then drainTo adds up to _maxBatch -
                    // 1 more without waiting, so each batch holds 1 to _maxBatch points; e.g. with
                    // maxBatch 500 and 1200 points queued, one pass takes 500 and leaves 700 for
                    // later passes or other workers.
                    batch.add(_queue.take());
                } catch (InterruptedException e) {
                    // Interruption while waiting ends this worker's thread; nothing here starts it
                    // again.
                    return;
                }
                _queue.drainTo(batch, _maxBatch - 1);

                long start = System.currentTimeMillis();
                // Marking the start lets busyFraction count an insert that is still in progress.
                _workLogs[_index].begin(start);
                try {
                    _inserter.insertMetrics(batch);
                } catch (InterruptedException e) {
                    // The batch is already off the queue, so on interruption or any other failure
                    // its points are not put back; other failures are logged and the worker goes
                    // on with the next batch.
                    return;
                } catch (Throwable t) {
                    _log.error(_name + ": unable to insert " + batch.size() +
                               " data points", t);
                } finally {
                    // Runs on success, failure and interruption alike, so the insert counters and
                    // the WorkLog period include failed and interrupted batches.
                    long end = System.currentTimeMillis();
                    _workLogs[_index].end(end);
                    long time = end - start;
                    synchronized (_statLock) {
                        _totalInsertTime += time;
                        _totalInserts++;
                        if (time > _maxInsertTime) {
                            _maxInsertTime = time;
                        }
                    }
                }
            }
        }
    }

    /**
     * The busy periods of one worker over the last day.
     */
    private static class WorkLog {
        /**
         * Periods are appended as each insert ends, and one worker runs one insert at a time, so
         * they are disjoint and ordered with the oldest first.
         */
        private final LinkedList _periods = new LinkedList(); // long[] { start, end }
        private long _busySince = -1;

        synchronized void begin(long now) {
            _busySince = now;
        }

        synchronized void end(long now) {
            _periods.add(new long[] { _busySince, now });
            _busySince = -1;
            // Drops periods that ended more than a day before now, oldest first; pruning happens
            // only here, so an idle worker keeps older periods, which busyFraction clips away
            // anyway.
            while (!_periods.isEmpty() && ((long[]) _periods.getFirst())[1] < now - DAY) {
                _periods.removeFirst();
            }
        }

        /**
         * The part of the last span milliseconds that the worker was busy, from 0 to 1.
         */
        synchronized float busyFraction(long now, long span) {
            // Sums each period's overlap with [now - span, now] plus the open insert; e.g. span
            // 60000, a period from now-90000 to now-30000 (counts 30000) and an insert running
            // since now-15000 (counts 15000) give 45000 / 60000 = 0.75.
            long from = now - span;
            long busy = 0;
            for (Iterator i = _periods.iterator(); i.hasNext(); ) {
                long[] p = (long[]) i.next();
                busy += overlap(p[0], p[1], from, now);
            }
            if (_busySince >= 0) {
                busy += overlap(_busySince, now, from, now);
            }
            return (float) busy / span;
        }

        /**
         * Length of the intersection of the two intervals, 0 when they do not meet.
         */
        private static long overlap(long start, long end, long from, long to) {
            long s = Math.max(start, from);
            long e = Math.min(end, to);
            return e > s ? e - s : 0;
        }
    }

    private float[] percWorktime(long span) {
        // One now for all workers, so their fractions cover the same window.
        long now = System.currentTimeMillis();
        float[] res = new float[_workLogs.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = _workLogs[i].busyFraction(now, span);
        }
        return res;
    }

    public boolean isAutoGrowMode() {
        return _autoGrow;
    }

    public int getQueueSize() {
        return _queueSize;
    }

    public int getNumWorkers() {
        return _workers.size();
    }

    public int getMaxBatchSize() {
        return _maxBatch;
    }

    public int getQueueEntries() {
        return _queue.size();
    }

    public long getTotalQueueAddTime() {
        synchronized (_statLock) {
            return _totalQueueAddTime;
        }
    }

    public int getTotalQueueAdds() {
        synchronized (_statLock) {
            return _totalQueueAdds;
        }
    }

    public long getMaxQueueAddTime() {
        synchronized (_statLock) {
            return _maxQueueAddTime;
        }
    }

    public long getTotalInsertTime() {
        synchronized (_statLock) {
            return _totalInsertTime;
        }
    }

    public int getTotalInserts() {
        synchronized (_statLock) {
            return _totalInserts;
        }
    }

    public long getMaxInsertTime() {
        synchronized (_statLock) {
            return _maxInsertTime;
        }
    }

    public int getMaxQueueSize() {
        synchronized (_statLock) {
            return _maxQueueSize;
        }
    }

    /**
     * For each worker, the part of the last minute it spent inserting (0 to 1).
     */
    public float[] getMinPercWorktime() {
        return percWorktime(MINUTE);
    }

    /**
     * For each worker, the part of the last hour it spent inserting (0 to 1).
     */
    public float[] getHourPercWorktime() {
        return percWorktime(HOUR);
    }

    /**
     * For each worker, the part of the last day it spent inserting (0 to 1).
     */
    public float[] getDayPercWorktime() {
        return percWorktime(DAY);
    }
}
