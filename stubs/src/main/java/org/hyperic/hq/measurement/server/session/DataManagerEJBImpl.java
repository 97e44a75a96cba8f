// Stand-in for the host: the metric data manager.
package org.hyperic.hq.measurement.server.session;

import java.util.List;
import java.util.Map;

import org.hyperic.hq.host.HostDb;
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

    /** Min, mean and max of the measurement's values from begin to end; null with no data. */
    public double[] getBaselineData(Measurement m, long begin, long end) {
        Object[] r = (Object[]) HostDb.session().createSQLQuery(
                "SELECT MIN(value), AVG(value), MAX(value) FROM EAM_MEASUREMENT_DATA "
                + "WHERE measurement_id = ? AND timestamp BETWEEN ? AND ?")
            .setInteger(0, m.getId().intValue())
            .setLong(1, begin)
            .setLong(2, end)
            .uniqueResult();
        if (r[0] == null) {
            return null;
        }
        return new double[] { ((Number) r[0]).doubleValue(), ((Number) r[1]).doubleValue(),
                              ((Number) r[2]).doubleValue() };
    }

    public Map getAggregateDataByMetric(Integer[] tids, Integer[] iids, long begin, long end,
                                        boolean useAggressiveRollup) {
        throw new UnsupportedOperationException("DataManagerEJBImpl.getAggregateDataByMetric");
    }
}
