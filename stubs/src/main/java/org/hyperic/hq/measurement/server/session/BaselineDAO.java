// Stand-in for the host: data access for baselines.
package org.hyperic.hq.measurement.server.session;

import java.util.List;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.dao.HibernateDAO;

public class BaselineDAO extends HibernateDAO {
    public BaselineDAO(DAOFactory f) {
        super(Baseline.class, f);
    }

    /** Creates and saves the baseline of the measurement. */
    public Baseline create(Measurement m, long computeTime, boolean userEntered,
                           Double mean, Double minExpectedVal, Double maxExpectedVal) {
        Baseline b = new Baseline(m, computeTime, userEntered, mean, minExpectedVal,
                                  maxExpectedVal);
        getSession().save(b);
        m.setBaseline(b);
        return b;
    }

    public List findByInstance(int appdefType, int instanceId) {
        throw new UnsupportedOperationException("BaselineDAO.findByInstance");
    }

    public Baseline findByTemplateForInstance(Integer tid, Integer instanceId) {
        throw new UnsupportedOperationException("BaselineDAO.findByTemplateForInstance");
    }

    public List findMeasurementsForBaselines(boolean enabled, long computeTime, int max) {
        throw new UnsupportedOperationException("BaselineDAO.findMeasurementsForBaselines");
    }
}
