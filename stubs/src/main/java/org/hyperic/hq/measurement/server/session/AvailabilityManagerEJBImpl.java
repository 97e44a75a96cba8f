// Stand-in for the host: the availability manager.
package org.hyperic.hq.measurement.server.session;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.shared.AvailabilityManagerLocal;

public class AvailabilityManagerEJBImpl implements AvailabilityManagerLocal {
    public static AvailabilityManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AvailabilityManagerLocal.class,
                                              new AvailabilityManagerEJBImpl());
    }

    /**
     * The time within [begin, end) that the resource's availability measurement (the one whose
     * template alias is "Availability") reported down (0). Each stored value holds from its
     * timestamp until the next one (the last until end); before the first value nothing counts.
     */
    public long getDowntime(Resource r, long begin, long end)
        throws MeasurementNotFoundException {
        Measurement m = (Measurement) HostDb.session()
            .createQuery("from Measurement m where m.resource = ? and m.template.alias = ?")
            .setParameter(0, r).setString(1, AVAIL_ALIAS).setMaxResults(1).uniqueResult();
        if (m == null) {
            throw new MeasurementNotFoundException("Resource " + r.getId()
                                                   + " has no availability measurement");
        }
        List rows = HostDb.session()
            .createSQLQuery("select timestamp, value from EAM_MEASUREMENT_DATA"
                            + " where measurement_id = ? and timestamp < ? and value is not null"
                            + " order by timestamp")
            .setInteger(0, m.getId().intValue()).setLong(1, end).list();
        long down = 0;
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            long from = Math.max(begin, ((Number) row[0]).longValue());
            long to = i + 1 < rows.size()
                ? ((Number) ((Object[]) rows.get(i + 1))[0]).longValue() : end;
            if (((Number) row[1]).doubleValue() == AVAIL_DOWN && to > from) {
                down += to - from;
            }
        }
        return down;
    }

    public Map getAvailMeasurementParent(List resourceIds, String resourceRelationType) {
        throw new UnsupportedOperationException(
            "AvailabilityManagerEJBImpl.getAvailMeasurementParent");
    }

    public Map getAvailMeasurementChildren(List resourceIds, String resourceRelationType) {
        throw new UnsupportedOperationException(
            "AvailabilityManagerEJBImpl.getAvailMeasurementChildren");
    }

    public Map getLastAvail(Set resourceIds, Map availMeasMap) {
        throw new UnsupportedOperationException("AvailabilityManagerEJBImpl.getLastAvail");
    }

    public Map getLastAvail(Integer[] mids) {
        throw new UnsupportedOperationException("AvailabilityManagerEJBImpl.getLastAvail");
    }

    /** The template alias of availability measurements, and the value that means down. */
    public static final String AVAIL_ALIAS = "Availability";
    public static final double AVAIL_DOWN = 0.0;
}
