// Stand-in for the host: an authorization object with that name already exists.
package org.hyperic.hq.authz.shared;

public class AuthzDuplicateNameException extends Exception {
    public AuthzDuplicateNameException(String msg) {
        super(msg);
    }
}
