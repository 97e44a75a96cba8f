// Stand-in for the host: the availability manager.
package org.hyperic.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.shared.AvailabilityManagerLocal;
import org.hyperic.hq.product.AvailabilityMetricValue;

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
        List ms = (List) MeasurementManagerEJBImpl.getOne()
            .getAvailMeasurements(java.util.Collections.singletonList(r)).get(r.getId());
        if (ms == null) {
            throw new MeasurementNotFoundException("Resource " + r.getId()
                                                   + " has no availability measurement");
        }
        Measurement m = (Measurement) ms.get(0);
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

    /**
     * Resource id to the availability measurements of its parents in the relation
     * ("containment", "network", "virtual"; rows of EAM_RESOURCE_EDGE).
     */
    public Map getAvailMeasurementParent(List resourceIds, String resourceRelationType) {
        return related(resourceIds, resourceRelationType, "resource_id", "parent_id");
    }

    /** Resource id to the availability measurements of its direct children in the relation. */
    public Map getAvailMeasurementChildren(List resourceIds, String resourceRelationType) {
        return related(resourceIds, resourceRelationType, "parent_id", "resource_id");
    }

    private Map related(List ids, String relation, String from, String to) {
        Map res = new HashMap();
        if (ids.isEmpty()) {
            return res;
        }
        List rows = HostDb.session().createSQLQuery("select " + from + ", " + to +
            " from EAM_RESOURCE_EDGE where relation = :rel and " + from + " in (:ids)" +
            " order by " + from + ", " + to)
            .setString("rel", relation).setParameterList("ids", ids).list();
        Set others = new HashSet();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            others.add(Integer.valueOf(((Number) ((Object[]) it.next())[1]).intValue()));
        }
        Map meas = MeasurementManagerEJBImpl.getOne().getAvailMeasurements(others);
        for (Iterator it = rows.iterator(); it.hasNext();) {
            Object[] row = (Object[]) it.next();
            List ms = (List) meas.get(Integer.valueOf(((Number) row[1]).intValue()));
            if (ms == null) {
                continue;
            }
            Integer key = Integer.valueOf(((Number) row[0]).intValue());
            List l = (List) res.get(key);
            if (l == null) {
                res.put(key, l = new ArrayList());
            }
            l.addAll(ms);
        }
        return res;
    }

    /**
     * Measurement id to the last AvailabilityMetricValue of the given resources' measurements
     * (availMeasMap: resource id to its List of availability measurements).
     */
    public Map getLastAvail(Set resourceIds, Map availMeasMap) {
        List mids = new ArrayList();
        for (Iterator it = resourceIds.iterator(); it.hasNext();) {
            List ms = (List) availMeasMap.get(it.next());
            if (ms == null) {
                continue;
            }
            for (Iterator i = ms.iterator(); i.hasNext();) {
                mids.add(((Measurement) i.next()).getId());
            }
        }
        return getLastAvail((Integer[]) mids.toArray(new Integer[0]));
    }

    /**
     * Measurement id to its last stored value (EAM_MEASUREMENT_DATA: 1.0 up, 0.0 down), as an
     * AvailabilityMetricValue whose start time is when that value began. Measurements without
     * data have no entry.
     */
    public Map getLastAvail(Integer[] mids) {
        Map res = new HashMap();
        for (int i = 0; i < mids.length; i++) {
            Object[] last = (Object[]) HostDb.session().createSQLQuery(
                "select timestamp, value from EAM_MEASUREMENT_DATA where measurement_id = ?" +
                " order by timestamp desc").setInteger(0, mids[i].intValue())
                .setMaxResults(1).uniqueResult();
            if (last == null) {
                continue;
            }
            long time = ((Number) last[0]).longValue();
            double value = ((Number) last[1]).doubleValue();
            Number start = (Number) HostDb.session().createSQLQuery(
                "select min(timestamp) from EAM_MEASUREMENT_DATA where measurement_id = ?" +
                " and timestamp > (select coalesce(max(timestamp), -1) from EAM_MEASUREMENT_DATA" +
                " where measurement_id = ? and value <> ?)").setInteger(0, mids[i].intValue())
                .setInteger(1, mids[i].intValue()).setDouble(2, value).uniqueResult();
            res.put(mids[i], new AvailabilityMetricValue(value, start.longValue(), time));
        }
        return res;
    }

    /** The value that means down. */
    public static final double AVAIL_DOWN = 0.0;
}
