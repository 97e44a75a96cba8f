// Stand-in for the host: failure while an alert action runs.
package org.hyperic.hq.events;

public class ActionExecuteException extends Exception {
    public ActionExecuteException(String message) {
        super(message);
    }

    public ActionExecuteException(Throwable cause) {
        super(cause);
    }
}
