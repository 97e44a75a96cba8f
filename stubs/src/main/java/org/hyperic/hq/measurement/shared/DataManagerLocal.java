// Stand-in for the host: the metric data manager's local interface.
package org.hyperic.hq.measurement.shared;

import java.util.List;
import java.util.Map;

import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.util.pager.PageControl;

public interface DataManagerLocal {
    /** The measurement's MetricValues between begin and end. */
    List getHistoricalData(Measurement m, long begin, long end, PageControl pc,
                           boolean prependAvailUnknowns);

    /** Min, mean and max of the measurement's data between begin and end. */
    double[] getBaselineData(Measurement m, long begin, long end);

    /** Measurement id to min, mean and max (and more) of its data between begin and end. */
    Map getAggregateDataByMetric(Integer[] tids, Integer[] iids, long begin, long end,
                                 boolean useAggressiveRollup);
}
