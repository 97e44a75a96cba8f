// Stand-in for the host: receives the firings of the triggers of one alert definition.
package org.hyperic.hq.events.server.session;

import org.hyperic.hq.events.AbstractEvent;

public interface AlertConditionEvaluator {
    /** A trigger of the definition fired for the event. */
    void triggerFired(Integer triggerId, AbstractEvent event);
}
