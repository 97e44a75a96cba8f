// Stand-in for the host: the classic inserter that stores metric data points at once.
package org.hyperic.hq.measurement.server.session;

import java.util.List;

public class SynchronousDataInserter implements DataInserter {
    public SynchronousDataInserter() {
    }

    public void insertMetrics(List dataPoints) throws InterruptedException {
        throw new UnsupportedOperationException("SynchronousDataInserter.insertMetrics");
    }
}
