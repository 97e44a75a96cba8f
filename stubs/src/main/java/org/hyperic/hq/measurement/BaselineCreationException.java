// Stand-in for the host: failure to create or save a baseline.
package org.hyperic.hq.measurement;

public class BaselineCreationException extends Exception {
    public BaselineCreationException(String msg) {
        super(msg);
    }

    public BaselineCreationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
