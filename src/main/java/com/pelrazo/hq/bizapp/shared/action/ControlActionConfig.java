/*
 * Holds the settings of a control alert action and converts them to and from the config layer.
 * getConfigSchema declares the three keys, getConfigResponse writes the current fields under them,
 * and init reads them back and checks them. A response from getConfigResponse after a successful
 * init holds the type and id as decimal strings, so passing it to init again restores the same
 * fields.
 */
package com.pelrazo.hq.bizapp.shared.action;

import org.hyperic.hq.events.InvalidActionDataException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.IntegerConfigOption;
import org.hyperic.util.config.InvalidOptionException;
import org.hyperic.util.config.InvalidOptionValueException;
import org.hyperic.util.config.StringConfigOption;

/**
 * The configuration of a control alert action: the control action to run and, optionally, the
 * resource or group to run it on. An appdef type of -1 means no explicit target.
 */
public class ControlActionConfig {

    /**
     * These keys are shared by the schema, getConfigResponse and init, so a key must stay the same
     * in all three.
     */
    private static final String CFG_TYPE   = "appdefType";
    private static final String CFG_ID     = "appdefId";
    private static final String CFG_ACTION = "action";

    /**
     * Stays -1 until init or setAppdefType sets a target; the id then defaults to 0.
     */
    private int    appdefType = -1;
    private int    appdefId;
    private String controlAction;

    public ControlActionConfig() {}

    public ConfigSchema getConfigSchema() {
        ConfigSchema res = new ConfigSchema();

        // Type and id are optional, with defaults -1 and 0, the same values init falls back to
        // when a key is absent; the action option is left required.
        IntegerConfigOption type =
            new IntegerConfigOption(CFG_TYPE, "Appdef Type", new Integer(-1));
        type.setOptional(true);
        res.addOption(type);

        IntegerConfigOption id =
            new IntegerConfigOption(CFG_ID, "Appdef ID", new Integer(0));
        id.setOptional(true);
        res.addOption(id);

        StringConfigOption action =
            new StringConfigOption(CFG_ACTION, "Control Action", "");
        res.addOption(action);

        return res;
    }

    public ConfigResponse getConfigResponse()
        throws InvalidOptionException, InvalidOptionValueException
    {
        ConfigResponse res = new ConfigResponse();
        // The ints go through String.valueOf, e.g. type -1 is written as "-1", which init parses
        // back to -1.
        res.setValue(CFG_TYPE, String.valueOf(getAppdefType()));
        res.setValue(CFG_ID, String.valueOf(getAppdefId()));
        res.setValue(CFG_ACTION, getControlAction());
        return res;
    }

    /**
     * Reads the settings from a config response. Without a target the type is -1.
     */
    public void init(ConfigResponse config) throws InvalidActionDataException {
        String action = config.getValue(CFG_ACTION);
        // An absent or empty action is rejected before any setter runs, so the previous action and
        // target are kept.
        if (action == null || action.length() == 0) {
            throw new InvalidActionDataException("No control action given");
        }
        String type = config.getValue(CFG_TYPE);
        String id   = config.getValue(CFG_ID);
        // A missing type or id falls back to -1 or 0, e.g. type "3" with no id gives type 3 and id
        // 0. A non-numeric value fails with both raw strings in the message, e.g. "Invalid target
        // x:null".
        try {
            setAppdefType(type == null ? -1 : Integer.parseInt(type));
            setAppdefId(id == null ? 0 : Integer.parseInt(id));
        } catch (NumberFormatException e) {
            throw new InvalidActionDataException("Invalid target " + type + ":" + id);
        }
        setControlAction(action);
    }

    public int getAppdefType() {
        return appdefType;
    }

    public void setAppdefType(int appdefType) {
        this.appdefType = appdefType;
    }

    public int getAppdefId() {
        return appdefId;
    }

    public void setAppdefId(int appdefId) {
        this.appdefId = appdefId;
    }

    public String getControlAction() {
        return controlAction;
    }

    public void setControlAction(String controlAction) {
        this.controlAction = controlAction;
    }
}
