// Stand-in for the host: a string config option with optional length bounds.
package org.hyperic.util.config;

public class StringConfigOption extends ConfigOption {
    private int _minLength = 0;
    private int _maxLength = Integer.MAX_VALUE;

    public StringConfigOption(String name, String description, String defaultValue) {
        super(name, description, defaultValue);
    }

    public int getMinLength() {
        return _minLength;
    }

    public void setMinLength(int minLength) {
        _minLength = minLength;
    }

    public int getMaxLength() {
        return _maxLength;
    }

    public void setMaxLength(int maxLength) {
        _maxLength = maxLength;
    }

    public void checkOptionIsValid(String value) throws InvalidOptionValueException {
        super.checkOptionIsValid(value);
        if (value != null && (value.length() < _minLength || value.length() > _maxLength)) {
            throw new InvalidOptionValueException(getName() + " must be " + _minLength + " to "
                                                  + _maxLength + " characters long");
        }
    }
}
