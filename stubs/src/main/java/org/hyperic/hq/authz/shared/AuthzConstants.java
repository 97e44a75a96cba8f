// Stand-in for the host: constants of the authorization model.
package org.hyperic.hq.authz.shared;

public class AuthzConstants {
    public static final Integer rootSubjectId = new Integer(0);

    private AuthzConstants() {
    }
}
