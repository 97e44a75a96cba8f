// Stand-in for the host: an alert action's configuration is not usable.
package org.hyperic.hq.events;

public class InvalidActionDataException extends Exception {
    public InvalidActionDataException(String message) {
        super(message);
    }
}
