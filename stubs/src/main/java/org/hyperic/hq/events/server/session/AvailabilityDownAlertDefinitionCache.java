// Stand-in for the host: which resources have an availability-down alert definition.
package org.hyperic.hq.events.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityID;

public class AvailabilityDownAlertDefinitionCache {
    private static final AvailabilityDownAlertDefinitionCache INSTANCE =
        new AvailabilityDownAlertDefinitionCache();

    private AvailabilityDownAlertDefinitionCache() {
    }

    public static AvailabilityDownAlertDefinitionCache getInstance() {
        return INSTANCE;
    }

    public boolean exists(AppdefEntityID id) {
        throw new UnsupportedOperationException("AvailabilityDownAlertDefinitionCache.exists");
    }
}
