// Stand-in for the host: a fired alert, as actions see it.
package org.hyperic.hq.events;

public interface AlertInterface {
    Integer getId();

    long getTimestamp();

    AlertDefinitionInterface getAlertDefinitionInterface();
}
