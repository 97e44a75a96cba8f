// Stand-in for the host: the permission manager that PermissionManagerFactory hands out.
package org.hyperic.hq.authz.shared;

import org.hyperic.hq.events.shared.MaintenanceEventManagerInterface;

public class PermissionManager {
    /** The enterprise bean that manages maintenance windows. */
    private static final String MAINTENANCE_MANAGER =
        "com.pelrazo.hq.events.server.session.MaintenanceEventManagerEJBImpl";

    PermissionManager() {
    }

    public MaintenanceEventManagerInterface getMaintenanceEventManager() {
        try {
            Class c = Class.forName(MAINTENANCE_MANAGER);
            return (MaintenanceEventManagerInterface) c.getMethod("getOne").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot get the maintenance event manager " +
                                            MAINTENANCE_MANAGER, e);
        }
    }
}
