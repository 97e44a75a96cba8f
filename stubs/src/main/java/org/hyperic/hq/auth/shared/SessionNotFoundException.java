// Stand-in for the host: no session is known under the given id.
package org.hyperic.hq.auth.shared;

public class SessionNotFoundException extends Exception {
    public SessionNotFoundException(String msg) {
        super(msg);
    }
}
