// Stand-in for the host: a server configuration property could not be read or written.
package org.hyperic.util;

public class ConfigPropertyException extends Exception {
    public ConfigPropertyException() {
        super();
    }

    public ConfigPropertyException(String message) {
        super(message);
    }

    public ConfigPropertyException(Throwable cause) {
        super(cause);
    }

    public ConfigPropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
