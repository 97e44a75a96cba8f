// Stand-in for the host: the measurement manager.
package org.hyperic.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
    /** The alias of the availability metric's template. */
    public static final String AVAIL_ALIAS = "Availability";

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

    /**
     * Resource id to the List of the resource's availability measurements (template alias
     * AVAIL_ALIAS); resources are given as Resources or as resource ids. Resources without one
     * have no entry.
     */
    public Map getAvailMeasurements(Collection resources) {
        List ids = new ArrayList();
        for (Iterator it = resources.iterator(); it.hasNext();) {
            Object r = it.next();
            ids.add(r instanceof Resource ? ((Resource) r).getId() : r);
        }
        Map res = new HashMap();
        if (ids.isEmpty()) {
            return res;
        }
        List l = HostDb.session().createQuery("from Measurement m where m.resource.id in (:ids)" +
            " and upper(m.template.alias) = :alias order by m.id")
            .setParameterList("ids", ids).setString("alias", AVAIL_ALIAS.toUpperCase()).list();
        for (Iterator it = l.iterator(); it.hasNext();) {
            Measurement m = (Measurement) it.next();
            List ms = (List) res.get(m.getResource().getId());
            if (ms == null) {
                res.put(m.getResource().getId(), ms = new ArrayList());
            }
            ms.add(m);
        }
        return res;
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
