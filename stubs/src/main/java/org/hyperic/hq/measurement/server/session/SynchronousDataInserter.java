// Stand-in for the host: the classic inserter that stores metric data points at once.
package org.hyperic.hq.measurement.server.session;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SynchronousDataInserter implements DataInserter {
    private static final Log log = LogFactory.getLog(SynchronousDataInserter.class);

    public SynchronousDataInserter() {
    }

    /**
     * Stores the points in EAM_MEASUREMENT_DATA, then hands each point to the registered
     * analyzer, if any.
     */
    public void insertMetrics(List dataPoints) throws InterruptedException {
        store("EAM_MEASUREMENT_DATA", dataPoints);
        Analyzer a = MeasurementStartupListener.getAnalyzer();
        if (a == null) {
            return;
        }
        for (Iterator i = dataPoints.iterator(); i.hasNext();) {
            DataPoint dp = (DataPoint) i.next();
            try {
                a.analyzeMetricValue(dp.getMetricId(), dp.getMetricValue());
            } catch (RuntimeException e) {
                log.error("Error analyzing " + dp, e);
            }
        }
    }

    /**
     * Stores each point's measurement id, timestamp and value in table, in one transaction; a
     * point whose (measurement id, timestamp) row exists updates its value.
     */
    static void store(final String table, final List dataPoints) {
        org.hyperic.hq.host.Beans.run(() -> {
            org.hibernate.Session s = org.hyperic.hq.host.HostDb.session();
            for (Object o : dataPoints) {
                DataPoint pt = (DataPoint) o;
                int n = s.createSQLQuery("UPDATE " + table + " SET value = ? " +
                                         "WHERE measurement_id = ? AND timestamp = ?")
                    .setDouble(0, pt.getValue())
                    .setInteger(1, pt.getMetricId().intValue())
                    .setLong(2, pt.getTimestamp())
                    .executeUpdate();
                if (n == 0) {
                    s.createSQLQuery("INSERT INTO " + table +
                                     " (measurement_id, timestamp, value) VALUES (?, ?, ?)")
                        .setInteger(0, pt.getMetricId().intValue())
                        .setLong(1, pt.getTimestamp())
                        .setDouble(2, pt.getValue())
                        .executeUpdate();
                }
            }
            return null;
        });
    }
}
