// Stand-in for the host: an action that the alert engine runs when an alert fires.
package org.hyperic.hq.events;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.util.config.ConfigResponse;

public interface ActionInterface {
    boolean isAlertInterfaceSupported();

    String execute(AlertInterface alert, ActionExecutionInfo info) throws ActionExecuteException;

    void setParentActionConfig(AppdefEntityID aeid, ConfigResponse config)
        throws InvalidActionDataException;
}
