// Stand-in for the host: the metric data manager.
package org.hyperic.hq.measurement.server.session;

import java.util.List;
import java.util.Map;

import org.hyperic.hq.measurement.shared.DataManagerLocal;
import org.hyperic.util.pager.PageControl;

public class DataManagerEJBImpl implements DataManagerLocal {
    public static DataManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(DataManagerLocal.class, new DataManagerEJBImpl());
    }

    public List getHistoricalData(Measurement m, long begin, long end, PageControl pc,
                                  boolean prependAvailUnknowns) {
        throw new UnsupportedOperationException("DataManagerEJBImpl.getHistoricalData");
    }

    public double[] getBaselineData(Measurement m, long begin, long end) {
        throw new UnsupportedOperationException("DataManagerEJBImpl.getBaselineData");
    }

    public Map getAggregateDataByMetric(Integer[] tids, Integer[] iids, long begin, long end,
                                        boolean useAggressiveRollup) {
        throw new UnsupportedOperationException("DataManagerEJBImpl.getAggregateDataByMetric");
    }
}
