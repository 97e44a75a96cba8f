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

    /** The baselines of the entity's measurements. */
    public List findByInstance(int appdefType, int instanceId) {
        return getSession()
            .createQuery("select b from Baseline b where b.measurement.instanceId = ? "
                         + "and b.measurement.resource.resourceType.appdefType = ? order by b.id")
            .setInteger(0, instanceId).setInteger(1, appdefType).list();
    }

    /** The baseline of the instance's measurement of the template, or null. */
    public Baseline findByTemplateForInstance(Integer tid, Integer instanceId) {
        return (Baseline) getSession()
            .createQuery("select b from Baseline b where b.measurement.template.id = ? "
                         + "and b.measurement.instanceId = ?")
            .setInteger(0, tid.intValue()).setInteger(1, instanceId.intValue()).uniqueResult();
    }

    /**
     * At most max measurements (enabled as given) whose baseline is due: they have none, or one
     * computed before computeTime that the user did not enter.
     */
    public List findMeasurementsForBaselines(boolean enabled, long computeTime, int max) {
        return getSession()
            .createQuery("from Measurement m where m.enabled = ? and not exists (from Baseline b "
                         + "where b.measurement = m and (b.computeTime >= ? or b.userEntered = true)) "
                         + "order by m.id")
            .setBoolean(0, enabled).setLong(1, computeTime).setMaxResults(max).list();
    }
}
