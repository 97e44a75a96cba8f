// Stand-in for the host: the availability manager.
package org.hyperic.hq.measurement.server.session;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.shared.AvailabilityManagerLocal;

public class AvailabilityManagerEJBImpl implements AvailabilityManagerLocal {
    public static AvailabilityManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AvailabilityManagerLocal.class,
                                              new AvailabilityManagerEJBImpl());
    }

    public long getDowntime(Resource r, long begin, long end)
        throws MeasurementNotFoundException {
        throw new UnsupportedOperationException("AvailabilityManagerEJBImpl.getDowntime");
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
}
