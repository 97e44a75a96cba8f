// Stand-in for the host: the measurement manager.
package org.hyperic.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.shared.MeasurementManagerLocal;

public class MeasurementManagerEJBImpl implements MeasurementManagerLocal {
    public static MeasurementManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(MeasurementManagerLocal.class,
                                              new MeasurementManagerEJBImpl());
    }

    /** The measurement, or null if there is none. */
    public Measurement getMeasurement(Integer mid) {
        return (Measurement) org.hyperic.hq.host.HostDb.session().get(Measurement.class, mid);
    }

    public Measurement getMeasurement(AuthzSubject subject, Resource r, String alias)
        throws MeasurementNotFoundException {
        Measurement m = (Measurement) HostDb.session()
            .createQuery("from Measurement m where m.resource = ? and m.template.alias = ?")
            .setParameter(0, r).setString(1, alias).setMaxResults(1).uniqueResult();
        if (m == null) {
            throw new MeasurementNotFoundException("No measurement '" + alias + "' for resource "
                                                   + r.getId());
        }
        return m;
    }

    public Map getAvailMeasurements(Collection resources) {
        throw new UnsupportedOperationException("MeasurementManagerEJBImpl.getAvailMeasurements");
    }

    /**
     * The enabled measurements of the entity. The stand-in keeps no metric categories, so only
     * cat null (every category) is served.
     */
    public List findEnabledMeasurements(AuthzSubject subject, AppdefEntityID id, String cat) {
        if (cat != null) {
            throw new UnsupportedOperationException("metric categories");
        }
        Resource r = ResourceManagerEJBImpl.getOne().findResource(id);
        return r == null ? new ArrayList()
            : new MeasurementDAO(DAOFactory.getDAOFactory()).findEnabledByResource(r);
    }
}
