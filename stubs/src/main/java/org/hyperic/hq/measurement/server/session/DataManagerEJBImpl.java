// Stand-in for the host: the metric data manager.
package org.hyperic.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.shared.DataManagerLocal;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.util.pager.PageControl;

public class DataManagerEJBImpl implements DataManagerLocal {
    public static DataManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(DataManagerLocal.class, new DataManagerEJBImpl());
    }

    public List getHistoricalData(Measurement m, long begin, long end, PageControl pc,
                                  boolean prependAvailUnknowns) {
        if (prependAvailUnknowns) {
            // the stand-in keeps no record of unknown availability
            throw new UnsupportedOperationException("DataManagerEJBImpl.getHistoricalData"
                                                    + " with prependAvailUnknowns");
        }
        // newest first unless the page control asks for ascending order
        Query q = HostDb.session()
            .createSQLQuery("select timestamp, value from EAM_MEASUREMENT_DATA"
                            + " where measurement_id = ? and timestamp between ? and ?"
                            + " and value is not null"
                            + " order by timestamp" + (pc.isAscending() ? " asc" : " desc"))
            .setInteger(0, m.getId().intValue()).setLong(1, begin).setLong(2, end);
        if (pc.getPagesize() != PageControl.SIZE_UNLIMITED) {
            q.setFirstResult(pc.getPageEntityIndex()).setMaxResults(pc.getPagesize());
        }
        List out = new ArrayList();
        for (Iterator i = q.list().iterator(); i.hasNext();) {
            Object[] row = (Object[]) i.next();
            out.add(new MetricValue(((Number) row[1]).doubleValue(),
                                    ((Number) row[0]).longValue()));
        }
        return out;
    }

    /**
     * Min, mean and max of the measurement's data stored from begin to end (both included), or
     * null when it has none there.
     */
    public double[] getBaselineData(Measurement m, long begin, long end) {
        Object[] r = (Object[]) HostDb.session()
            .createSQLQuery("SELECT MIN(value), AVG(value), MAX(value), COUNT(*) "
                            + "FROM EAM_MEASUREMENT_DATA WHERE measurement_id = ? "
                            + "AND timestamp BETWEEN ? AND ?")
            .setInteger(0, m.getId().intValue()).setLong(1, begin).setLong(2, end).uniqueResult();
        if (((Number) r[3]).longValue() == 0) {
            return null;
        }
        return new double[] { ((Number) r[0]).doubleValue(), ((Number) r[1]).doubleValue(),
                              ((Number) r[2]).doubleValue() };
    }

    /**
     * For each measurement of the templates and instances that has data stored from begin to end
     * (both included): its id to {min, mean, max, count}. The stand-in keeps no rollups, so
     * useAggressiveRollup changes nothing.
     */
    public Map getAggregateDataByMetric(Integer[] tids, Integer[] iids, long begin, long end,
                                        boolean useAggressiveRollup) {
        Map res = new LinkedHashMap();
        if (tids.length == 0 || iids.length == 0) {
            return res;
        }
        List rows = HostDb.session()
            .createSQLQuery("SELECT d.measurement_id, MIN(d.value), AVG(d.value), MAX(d.value), "
                            + "COUNT(*) FROM EAM_MEASUREMENT_DATA d "
                            + "JOIN EAM_MEASUREMENT m ON m.id = d.measurement_id "
                            + "WHERE m.TEMPLATE_ID IN (:tids) AND m.INSTANCE_ID IN (:iids) "
                            + "AND d.timestamp BETWEEN :begin AND :end "
                            + "GROUP BY d.measurement_id ORDER BY d.measurement_id")
            .setParameterList("tids", tids).setParameterList("iids", iids)
            .setLong("begin", begin).setLong("end", end).list();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Object[] r = (Object[]) i.next();
            res.put(Integer.valueOf(((Number) r[0]).intValue()),
                    new double[] { ((Number) r[1]).doubleValue(), ((Number) r[2]).doubleValue(),
                                   ((Number) r[3]).doubleValue(), ((Number) r[4]).doubleValue() });
        }
        return res;
    }
}
