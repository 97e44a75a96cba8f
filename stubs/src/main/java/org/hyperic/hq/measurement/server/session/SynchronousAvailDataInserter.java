// Stand-in for the host: the classic inserter that stores availability data points at once.
package org.hyperic.hq.measurement.server.session;

import java.util.List;

public class SynchronousAvailDataInserter implements DataInserter {
    private final Object lock;

    public SynchronousAvailDataInserter(Object lock) {
        this.lock = lock;
    }

    public void insertMetrics(List dataPoints) throws InterruptedException {
        synchronized (lock) {
            SynchronousDataInserter.store("EAM_MEASUREMENT_DATA", dataPoints);
        }
    }
}
