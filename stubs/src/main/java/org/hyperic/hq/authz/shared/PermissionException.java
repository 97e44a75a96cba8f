// Stand-in for the host: the subject lacks the permission an operation needs.
package org.hyperic.hq.authz.shared;

public class PermissionException extends Exception {
    public PermissionException() {
    }

    public PermissionException(String msg) {
        super(msg);
    }
}
