// Stand-in for the host: the cache of last availability values (also the availability lock).
package org.hyperic.hq.measurement.server.session;

public class AvailabilityCache {
    private static final AvailabilityCache INSTANCE = new AvailabilityCache();

    private AvailabilityCache() {
    }

    public static AvailabilityCache getInstance() {
        return INSTANCE;
    }
}
