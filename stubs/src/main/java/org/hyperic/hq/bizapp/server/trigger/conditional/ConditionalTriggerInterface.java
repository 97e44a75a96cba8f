// Stand-in for the host: a trigger made from an alert condition.
package org.hyperic.hq.bizapp.server.trigger.conditional;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.events.shared.AlertConditionValue;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.InvalidOptionException;
import org.hyperic.util.config.InvalidOptionValueException;

public interface ConditionalTriggerInterface {
    /** Condition type (Integer) to the trigger class that handles it. */
    Map MAP_COND_TRIGGER = Collections.synchronizedMap(new HashMap());

    ConfigSchema getConfigSchema();

    ConfigResponse getConfigResponse(AppdefEntityID id, AlertConditionValue cond)
        throws InvalidOptionException, InvalidOptionValueException;

    /** The config keys of the measurement conditions' triggers. */
    String CFG_ID = "measurementID";
    String CFG_COMPARATOR = "comparator";
    String CFG_THRESHOLD = "threshold";
    String CFG_OPTION = "option";
}
