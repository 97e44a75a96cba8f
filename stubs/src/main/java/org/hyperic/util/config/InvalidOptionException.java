// Stand-in for the host: thrown when a config names an unknown option.
package org.hyperic.util.config;

public class InvalidOptionException extends Exception {
    public InvalidOptionException(String message) {
        super(message);
    }

    public InvalidOptionException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidOptionException(Throwable cause) {
        super(cause);
    }
}
