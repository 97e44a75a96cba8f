// Stand-in for the host: the server's scheduler of periodic tasks.
package org.hyperic.hq.application;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Scheduler {
    private final ScheduledThreadPoolExecutor _exec;

    public Scheduler(int threads) {
        _exec = new ScheduledThreadPoolExecutor(threads, r -> {
            Thread t = new Thread(r, "hq-scheduler");
            t.setDaemon(true);
            return t;
        });
    }

    /** Runs task after initialDelay ms, then every period ms. */
    public ScheduledFuture scheduleAtFixedRate(Runnable task, long initialDelay, long period) {
        return _exec.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /** Runs task after initialDelay ms, then delay ms after each run ends. */
    public ScheduledFuture scheduleWithFixedDelay(Runnable task, long initialDelay, long delay) {
        return _exec.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        _exec.shutdownNow();
    }
}
