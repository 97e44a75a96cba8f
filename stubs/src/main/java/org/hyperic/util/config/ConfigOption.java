// Stand-in for the host: one option of a config schema.
package org.hyperic.util.config;

import java.io.Serializable;

public abstract class ConfigOption implements Serializable {
    private final String _name;
    private final String _description;
    private String _default;
    private boolean _optional;

    protected ConfigOption(String name, String description, String defaultValue) {
        _name = name;
        _description = description;
        _default = defaultValue;
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    public String getDefault() {
        return _default;
    }

    public void setDefault(String defaultValue) {
        _default = defaultValue;
    }

    public boolean isOptional() {
        return _optional;
    }

    public void setOptional(boolean optional) {
        _optional = optional;
    }

    /** Throws if the value is not acceptable for this option (null is allowed when optional). */
    public void checkOptionIsValid(String value) throws InvalidOptionValueException {
        if (value == null && !_optional) {
            throw new InvalidOptionValueException(_name + " is required");
        }
    }
}
