// Stand-in for the host: gives the permission manager.
package org.hyperic.hq.authz.shared;

public class PermissionManagerFactory {
    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManagerFactory() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }
}
