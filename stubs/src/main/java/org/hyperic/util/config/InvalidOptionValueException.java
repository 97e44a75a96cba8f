// Stand-in for the host: thrown when a config option has an invalid value.
package org.hyperic.util.config;

public class InvalidOptionValueException extends Exception {
    public InvalidOptionValueException(String message) {
        super(message);
    }

    public InvalidOptionValueException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidOptionValueException(Throwable cause) {
        super(cause);
    }
}
