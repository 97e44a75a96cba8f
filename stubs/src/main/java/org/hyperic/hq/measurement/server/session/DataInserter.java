// Stand-in for the host: what stores data points for the host's data path.
package org.hyperic.hq.measurement.server.session;

import java.util.List;

public interface DataInserter {
    /** Stores the given DataPoints. */
    void insertMetrics(List dataPoints) throws InterruptedException;
}
