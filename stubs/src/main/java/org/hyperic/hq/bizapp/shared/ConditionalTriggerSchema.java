// Stand-in for the host: the configuration schemas of the conditional triggers.
package org.hyperic.hq.bizapp.shared;

import org.hyperic.hq.bizapp.server.trigger.conditional.ConditionalTriggerInterface;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.IntegerConfigOption;
import org.hyperic.util.config.StringConfigOption;

public class ConditionalTriggerSchema {
    private ConditionalTriggerSchema() {
    }

    /**
     * The schema of a trigger for the given condition type. The stand-in knows the baseline
     * condition (type 2): the measurement, comparator and threshold percentage, and which
     * baseline value (mean, min or max) the percentage is of.
     */
    public static ConfigSchema getConfigSchema(int conditionType) {
        if (conditionType != 2) {
            throw new IllegalArgumentException("No trigger schema for condition type "
                                               + conditionType);
        }
        ConfigSchema s = new ConfigSchema();
        s.addOption(new IntegerConfigOption(ConditionalTriggerInterface.CFG_ID, "Measurement",
                                            null));
        s.addOption(new StringConfigOption(ConditionalTriggerInterface.CFG_COMPARATOR,
                                           "Comparator", ">"));
        s.addOption(new StringConfigOption(ConditionalTriggerInterface.CFG_THRESHOLD,
                                           "Percentage of the baseline value", "100"));
        s.addOption(new StringConfigOption(ConditionalTriggerInterface.CFG_OPTION,
                                           "Baseline value (mean, min or max)", "mean"));
        return s;
    }
}
