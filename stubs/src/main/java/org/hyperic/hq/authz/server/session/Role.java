// Stand-in for the host: a role, with its subjects and calendars.
package org.hyperic.hq.authz.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Role {
    private Integer id;
    private String name;
    private Collection subjects = new HashSet();
    private Collection calendars = new ArrayList();

    public Role() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The AuthzSubjects in this role. */
    public Collection getSubjects() {
        return subjects;
    }

    public void setSubjects(Collection subjects) {
        this.subjects = subjects;
    }

    /** The RoleCalendars of this role. */
    public Collection getCalendars() {
        return calendars;
    }

    public void setCalendars(Collection calendars) {
        this.calendars = calendars;
    }

    /** The Calendars of this role of the given kind. */
    public Collection getCalendars(RoleCalendarType type) {
        List res = new ArrayList();
        for (Iterator it = calendars.iterator(); it.hasNext(); ) {
            RoleCalendar rc = (RoleCalendar) it.next();
            if (rc.getType().equals(type)) {
                res.add(rc.getCalendar());
            }
        }
        return res;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Role) || id == null) return false;
        return id.equals(((Role) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
