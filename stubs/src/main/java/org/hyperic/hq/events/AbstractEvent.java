// Stand-in for the host: the base of the events that the server publishes and triggers receive.
package org.hyperic.hq.events;

import java.io.Serializable;

public abstract class AbstractEvent implements Serializable {
    /** The id of the instance (e.g. the measurement) that the event is about. */
    public abstract Integer getInstanceId();
}
