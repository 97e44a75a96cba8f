// Stand-in for the host: analyzes the metric values the host stores.
package org.hyperic.hq.measurement.server.session;

import org.hyperic.hq.product.MetricValue;

public interface Analyzer {
    void analyzeMetricValue(Integer mid, MetricValue mv);
}
