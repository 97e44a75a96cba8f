// Stand-in for the host: the availability manager's local interface.
package org.hyperic.hq.measurement.shared;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.measurement.MeasurementNotFoundException;

public interface AvailabilityManagerLocal {
    /** Milliseconds the resource was down between begin and end. */
    long getDowntime(Resource r, long begin, long end) throws MeasurementNotFoundException;

    /** Resource id to the availability measurements of its parents in the given hierarchy. */
    Map getAvailMeasurementParent(List resourceIds, String resourceRelationType);

    /** Resource id to the availability measurements of its children in the given hierarchy. */
    Map getAvailMeasurementChildren(List resourceIds, String resourceRelationType);

    /** Measurement id to its last AvailabilityMetricValue. */
    Map getLastAvail(Set resourceIds, Map availMeasMap);

    /** Measurement id to its last MetricValue. */
    Map getLastAvail(Integer[] mids);
}
