// Stand-in for the host: the metric data manager.
package org.hyperic.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.hq.measurement.shared.DataManagerLocal;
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

    public double[] getBaselineData(Measurement m, long begin, long end) {
        throw new UnsupportedOperationException("DataManagerEJBImpl.getBaselineData");
    }

    public Map getAggregateDataByMetric(Integer[] tids, Integer[] iids, long begin, long end,
                                        boolean useAggressiveRollup) {
        throw new UnsupportedOperationException("DataManagerEJBImpl.getAggregateDataByMetric");
    }
}
