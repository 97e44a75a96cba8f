// Stand-in for the host: a data point together with its resource.
package org.hyperic.hq.measurement.server.session;

import org.hyperic.hq.authz.server.session.Resource;

public class ResourceDataPoint extends DataPoint {
    private final Resource resource;

    public ResourceDataPoint(Resource resource, DataPoint dp) {
        super(dp.getMetricId(), dp.getMetricValue());
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }
}
