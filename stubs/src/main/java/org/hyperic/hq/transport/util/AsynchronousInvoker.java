// Stand-in for the host: runs invocation handlers on a pool of threads.
package org.hyperic.hq.transport.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AsynchronousInvoker {
    private static final Log _log = LogFactory.getLog(AsynchronousInvoker.class);

    private final int _poolSize;
    private ExecutorService _pool;

    public AsynchronousInvoker(int poolSize) {
        if (poolSize < 1) {
            throw new IllegalArgumentException("pool size must be positive: " + poolSize);
        }
        _poolSize = poolSize;
    }

    public synchronized void start() {
        if (_pool != null) {
            return;
        }
        _pool = Executors.newFixedThreadPool(_poolSize, new ThreadFactory() {
            private int _n;

            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AsynchronousInvoker-" + (++_n));
                t.setDaemon(true);
                return t;
            }
        });
    }

    public synchronized void stop() {
        if (_pool == null) {
            return;
        }
        _pool.shutdown();
        try {
            _pool.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        _pool = null;
    }

    public void invoke(final AsynchronousInvocationHandler handler) {
        ExecutorService pool;
        synchronized (this) {
            pool = _pool;
        }
        if (pool == null) {
            throw new IllegalStateException("asynchronous invoker is not started");
        }
        pool.execute(new Runnable() {
            public void run() {
                try {
                    handler.handleInvocation();
                } catch (Exception e) {
                    _log.warn("Asynchronous invocation failed: " + e, e);
                }
            }
        });
    }
}
