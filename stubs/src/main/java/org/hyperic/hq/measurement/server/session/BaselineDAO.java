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

    /**
     * The measurements (enabled or not, as asked) whose baseline is due: none yet, or a
     * calculated one computed before computeTime. User-entered baselines are never due. At most
     * max, by id.
     */
    public List findMeasurementsForBaselines(boolean enabled, long computeTime, int max) {
        return getSession().createQuery(
                "select m from Measurement m left join m.baseline b where m.enabled = ? "
                + "and (b is null or (b.userEntered = false and b.computeTime < ?)) order by m.id")
            .setBoolean(0, enabled)
            .setLong(1, computeTime)
            .setMaxResults(max)
            .list();
    }
}
