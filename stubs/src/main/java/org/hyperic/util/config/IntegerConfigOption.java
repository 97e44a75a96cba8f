// Stand-in for the host: an integer config option with optional bounds.
package org.hyperic.util.config;

public class IntegerConfigOption extends ConfigOption {
    private int _min = Integer.MIN_VALUE;
    private int _max = Integer.MAX_VALUE;

    public IntegerConfigOption(String name, String description, Integer defaultValue) {
        super(name, description, defaultValue == null ? null : defaultValue.toString());
    }

    public int getMinValue() {
        return _min;
    }

    public void setMinValue(int min) {
        _min = min;
    }

    public int getMaxValue() {
        return _max;
    }

    public void setMaxValue(int max) {
        _max = max;
    }

    public void checkOptionIsValid(String value) throws InvalidOptionValueException {
        super.checkOptionIsValid(value);
        if (value == null) {
            return;
        }
        int v;
        try {
            v = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new InvalidOptionValueException(getName() + " must be an integer: " + value);
        }
        if (v < _min || v > _max) {
            throw new InvalidOptionValueException(getName() + " must be between " + _min + " and "
                                                  + _max + ": " + value);
        }
    }
}
