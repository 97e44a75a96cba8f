// Stand-in for the host: the classic inserter that stores metric data points at once.
package org.hyperic.hq.measurement.server.session;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hyperic.hq.host.Beans;
import org.hyperic.hq.host.HostDb;

public class SynchronousDataInserter implements DataInserter {
    private static final Log log = LogFactory.getLog(SynchronousDataInserter.class);

    public SynchronousDataInserter() {
    }

    /**
     * Stores each point's (measurement id, timestamp, value) in EAM_MEASUREMENT_DATA in one
     * transaction (a point already stored for that id and timestamp gets the new value), then
     * hands each point to the registered analyzer, if any.
     */
    public void insertMetrics(final List dataPoints) throws InterruptedException {
        Beans.run(() -> {
            Session s = HostDb.session();
            for (Iterator i = dataPoints.iterator(); i.hasNext();) {
                DataPoint dp = (DataPoint) i.next();
                int n = s.createSQLQuery("UPDATE EAM_MEASUREMENT_DATA SET value = ? "
                                         + "WHERE measurement_id = ? AND timestamp = ?")
                    .setDouble(0, dp.getValue()).setInteger(1, dp.getMetricId().intValue())
                    .setLong(2, dp.getTimestamp()).executeUpdate();
                if (n == 0) {
                    s.createSQLQuery("INSERT INTO EAM_MEASUREMENT_DATA "
                                     + "(measurement_id, timestamp, value) VALUES (?, ?, ?)")
                        .setInteger(0, dp.getMetricId().intValue()).setLong(1, dp.getTimestamp())
                        .setDouble(2, dp.getValue()).executeUpdate();
                }
            }
            return null;
        });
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
}
