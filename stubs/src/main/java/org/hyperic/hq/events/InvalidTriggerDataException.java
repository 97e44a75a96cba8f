// Stand-in for the host: a trigger's configuration is not usable.
package org.hyperic.hq.events;

public class InvalidTriggerDataException extends Exception {
    public InvalidTriggerDataException(String message) {
        super(message);
    }

    public InvalidTriggerDataException(Throwable cause) {
        super(cause);
    }
}
