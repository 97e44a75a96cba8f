// Stand-in for the host: what the host calls to filter availability events hierarchically.
package org.hyperic.hq.events.shared;

import java.util.Map;

public interface HierarchicalAlertingManagerInterface {
    void suppressMeasurementEvents(Map events, boolean isFromAgent);

    void performSecondaryAvailabilityCheck(Map downPlatforms);
}
