/*
 * Holds the command line of a script alert action and converts it to and from the config layer
 * under the single key "script". getConfigSchema declares the key, getConfigResponse writes the
 * field, and init reads and checks it.
 */
package com.pelrazo.hq.bizapp.shared.action;

import org.hyperic.hq.events.InvalidActionDataException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.InvalidOptionException;
import org.hyperic.util.config.InvalidOptionValueException;
import org.hyperic.util.config.StringConfigOption;

/**
 * The configuration of a script alert action: the command line of the script to run.
 */
public class ScriptActionConfig {

    private static final String CFG_SCRIPT = "script";

    private String script;

    public ScriptActionConfig() {}

    public ConfigSchema getConfigSchema() {
        ConfigSchema res = new ConfigSchema();
        StringConfigOption script =
            new StringConfigOption(CFG_SCRIPT, "Script", "");
        res.addOption(script);
        return res;
    }

    public ConfigResponse getConfigResponse()
        throws InvalidOptionException, InvalidOptionValueException
    {
        ConfigResponse res = new ConfigResponse();
        res.setValue(CFG_SCRIPT, getScript());
        return res;
    }

    public void init(ConfigResponse config) throws InvalidActionDataException {
        String script = config.getValue(CFG_SCRIPT);
        // A missing or empty script is rejected and the previous value is kept; any non-empty
        // string, even one of blanks only, is accepted as it is.
        if (script == null || script.length() == 0) {
            throw new InvalidActionDataException("No script given");
        }
        setScript(script);
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
