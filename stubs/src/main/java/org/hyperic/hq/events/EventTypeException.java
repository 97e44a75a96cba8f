// Stand-in for the host: an event of a type that the receiver cannot handle.
package org.hyperic.hq.events;

public class EventTypeException extends Exception {
    public EventTypeException(String message) {
        super(message);
    }
}
