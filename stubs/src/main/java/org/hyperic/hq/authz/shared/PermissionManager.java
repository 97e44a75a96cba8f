// Stand-in for the host: the permission manager that PermissionManagerFactory hands out.
package org.hyperic.hq.authz.shared;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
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

    /**
     * Throws PermissionException unless the subject may modify the resource: the root subject may
     * modify every resource, other subjects the resources they own.
     */
    public void checkModifyPermission(AuthzSubject subject, Resource resource)
        throws PermissionException {
        if (subject != null && AuthzConstants.rootSubjectId.equals(subject.getId())) {
            return;
        }
        if (subject == null || resource == null || resource.getOwner() == null ||
            !resource.getOwner().getId().equals(subject.getId())) {
            throw new PermissionException("Subject " + (subject == null ? null : subject.getName()) +
                " may not modify " + (resource == null ? null : resource.getName()));
        }
    }
}
