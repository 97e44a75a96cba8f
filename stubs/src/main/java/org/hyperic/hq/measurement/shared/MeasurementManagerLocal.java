// Stand-in for the host: the measurement manager's local interface.
package org.hyperic.hq.measurement.shared;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.server.session.Measurement;

public interface MeasurementManagerLocal {
    Measurement getMeasurement(Integer mid);

    Measurement getMeasurement(AuthzSubject subject, Resource r, String alias)
        throws MeasurementNotFoundException;

    /** Resource id to the list of the resource's availability measurements. */
    Map getAvailMeasurements(Collection resources);

    List findEnabledMeasurements(AuthzSubject subject, AppdefEntityID id, String cat);
}
