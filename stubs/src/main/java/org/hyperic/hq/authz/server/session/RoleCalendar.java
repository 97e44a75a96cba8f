// Stand-in for the host: a calendar attached to a role, with its kind.
package org.hyperic.hq.authz.server.session;

import org.hyperic.hq.common.server.session.Calendar;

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
}
