// Stand-in for the host: the in-memory table of logged-in sessions.
package org.hyperic.hq.auth.shared;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.hyperic.hq.authz.server.session.AuthzSubject;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private final Map sessions = new HashMap();
    private final SecureRandom random = new SecureRandom();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** Opens a session for the subject and returns its new id. */
    public synchronized int put(AuthzSubject subject) {
        if (subject == null) {
            throw new IllegalArgumentException("subject is null");
        }
        Integer key;
        do {
            key = new Integer(random.nextInt(Integer.MAX_VALUE));
        } while (sessions.containsKey(key));
        sessions.put(key, subject);
        return key.intValue();
    }

    /**
     * No session ever expires in this stub, so SessionTimeoutException is never thrown; the host's
     * session manager times out idle sessions.
     */
    public synchronized AuthzSubject getSubject(int sessionId)
        throws SessionNotFoundException, SessionTimeoutException {
        AuthzSubject subject = (AuthzSubject) sessions.get(new Integer(sessionId));
        if (subject == null) {
            throw new SessionNotFoundException("No session found for id " + sessionId);
        }
        return subject;
    }

    /** Confirms that the session is valid. */
    public void authenticate(int sessionId)
        throws SessionNotFoundException, SessionTimeoutException {
        getSubject(sessionId);
    }
}
