// Stand-in for the host: a calendar attached to a role, with its kind.
package org.hyperic.hq.authz.server.session;

import org.hyperic.hq.common.server.session.Calendar;
import org.hyperic.hq.events.server.session.AlertableRoleCalendarType;

public class RoleCalendar {
    private Integer id;
    private Role role;
    private Calendar calendar;
    private RoleCalendarType type;

    public RoleCalendar() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public RoleCalendarType getType() {
        return type;
    }

    public void setType(RoleCalendarType type) {
        this.type = type;
    }

    /** The code of the kind, as stored. */
    public int getTypeCode() {
        return type.getCode();
    }

    public void setTypeCode(int code) {
        RoleCalendarType[] kinds = { AlertableRoleCalendarType.ALERTABLE,
                                     AlertableRoleCalendarType.NOT_ALERTABLE };
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i].getCode() == code) {
                type = kinds[i];
                return;
            }
        }
        throw new IllegalArgumentException("Unknown role calendar type " + code);
    }
}
