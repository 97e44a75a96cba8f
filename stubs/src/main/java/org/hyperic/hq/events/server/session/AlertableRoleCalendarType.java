// Stand-in for the host: the kinds of role calendars that say when a role may be alerted.
package org.hyperic.hq.events.server.session;

import org.hyperic.hq.authz.server.session.RoleCalendarType;

public class AlertableRoleCalendarType extends RoleCalendarType {
    public static final AlertableRoleCalendarType ALERTABLE =
        new AlertableRoleCalendarType(1, "Alertable");
    public static final AlertableRoleCalendarType NOT_ALERTABLE =
        new AlertableRoleCalendarType(2, "Not alertable");

    private AlertableRoleCalendarType(int code, String description) {
        super(code, description);
    }
}
