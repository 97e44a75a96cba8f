// Stand-in for the host: data access for metric problems.
package org.hyperic.hq.measurement.server.session;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.dao.HibernateDAO;

public class MetricProblemDAO extends HibernateDAO {
    public MetricProblemDAO(DAOFactory f) {
        super(MetricProblem.class, f);
    }

    /** The problem recorded for the measurement at the timestamp, or null. */
    public MetricProblem findByIdAndTimestamp(Measurement m, long timestamp) {
        return (MetricProblem) getSession()
            .createQuery("from MetricProblem p where p.measurement = ? and p.timestamp = ?")
            .setEntity(0, m).setLong(1, timestamp).uniqueResult();
    }

    /** Creates and saves a problem of the given type for the measurement at the timestamp. */
    public MetricProblem create(Measurement m, long timestamp, int type, Integer additional) {
        MetricProblem p = new MetricProblem();
        p.setMeasurement(m);
        p.setTimestamp(timestamp);
        p.setType(type);
        p.setAdditional(additional);
        getSession().save(p);
        return p;
    }
}
