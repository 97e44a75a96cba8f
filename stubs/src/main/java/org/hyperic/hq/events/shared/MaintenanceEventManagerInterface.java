// Stand-in for the host: the maintenance window manager, as the host hands it out.
package org.hyperic.hq.events.shared;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.events.MaintenanceEvent;
import org.quartz.SchedulerException;

public interface MaintenanceEventManagerInterface {
    MaintenanceEvent schedule(AuthzSubject subject, MaintenanceEvent event)
        throws PermissionException, SchedulerException;

    void manageMonitors(AuthzSubject subject, MaintenanceEvent event)
        throws PermissionException;
}
