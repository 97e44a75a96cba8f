// Stand-in for the host: thrown when no response arrives in time.
package org.hyperic.hq.transport.util;

public class TimeoutException extends RuntimeException {
    public TimeoutException(String message) {
        super(message);
    }
}
