// Stand-in for the host: data access for measurements.
package org.hyperic.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.dao.HibernateDAO;

public class MeasurementDAO extends HibernateDAO {
    public MeasurementDAO(DAOFactory f) {
        super(Measurement.class, f);
    }

    public Measurement findById(Integer id) {
        return (Measurement) super.findById(id);
    }

    /** Removes the measurement's baseline, if it has one. */
    public void removeBaseline(Measurement m) {
        Baseline b = m.getBaseline();
        if (b != null) {
            m.setBaseline(null);
            getSession().delete(b);
        }
    }

    /** The resource's measurements made from the given templates. */
    public List findByTemplatesForInstance(Integer[] tids, Resource resource) {
        if (tids.length == 0) {
            return new ArrayList();
        }
        return getSession()
            .createQuery("from Measurement m where m.resource = :r and m.template.id in (:tids) "
                         + "order by m.id")
            .setEntity("r", resource).setParameterList("tids", tids).list();
    }

    public List findEnabledByResource(Resource resource) {
        return getSession()
            .createQuery("from Measurement m where m.resource = ? and m.enabled = true order by m.id")
            .setEntity(0, resource).list();
    }
}
