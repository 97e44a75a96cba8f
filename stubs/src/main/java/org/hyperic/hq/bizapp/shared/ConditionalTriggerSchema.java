// Stand-in for the host: the configuration schemas of the conditional triggers.
package org.hyperic.hq.bizapp.shared;

import org.hyperic.util.config.ConfigSchema;

public class ConditionalTriggerSchema {
    private ConditionalTriggerSchema() {
    }

    /** The schema of a trigger for the given condition type. */
    public static ConfigSchema getConfigSchema(int conditionType) {
        throw new UnsupportedOperationException("ConditionalTriggerSchema.getConfigSchema");
    }
}
