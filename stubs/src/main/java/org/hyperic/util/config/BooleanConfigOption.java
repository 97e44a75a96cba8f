// Stand-in for the host: a true/false config option.
package org.hyperic.util.config;

public class BooleanConfigOption extends ConfigOption {
    public BooleanConfigOption(String name, String description, boolean defaultValue) {
        super(name, description, String.valueOf(defaultValue));
    }

    public void checkOptionIsValid(String value) throws InvalidOptionValueException {
        super.checkOptionIsValid(value);
        if (value != null && !value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
            throw new InvalidOptionValueException(getName() + " must be true or false: " + value);
        }
    }
}
