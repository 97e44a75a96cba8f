// Stand-in for the host: an entity's configuration is invalid.
package org.hyperic.hq.appdef.shared;

public class InvalidConfigException extends Exception {
    public InvalidConfigException(String message) {
        super(message);
    }

    public InvalidConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
