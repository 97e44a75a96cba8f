// Stand-in for the host: receives the firings of the triggers of one alert definition.
package org.hyperic.hq.events.server.session;

public interface AlertConditionEvaluator {
}
