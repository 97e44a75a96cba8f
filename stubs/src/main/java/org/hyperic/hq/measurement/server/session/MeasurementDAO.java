// Stand-in for the host: data access for measurements.
package org.hyperic.hq.measurement.server.session;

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

    public List findByTemplatesForInstance(Integer[] tids, Resource resource) {
        throw new UnsupportedOperationException("MeasurementDAO.findByTemplatesForInstance");
    }

    public List findEnabledByResource(Resource resource) {
        throw new UnsupportedOperationException("MeasurementDAO.findEnabledByResource");
    }
}
