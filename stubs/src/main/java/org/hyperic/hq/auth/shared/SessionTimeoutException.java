// Stand-in for the host: the session under the given id has expired.
package org.hyperic.hq.auth.shared;

public class SessionTimeoutException extends Exception {
    public SessionTimeoutException(String msg) {
        super(msg);
    }
}
