// Stand-in for the host: a calendar (a set of weekly time spans), as attached to roles.
package org.hyperic.hq.common.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Calendar {
    private Integer id;
    private String name;
    private Collection entries = new ArrayList();

    public Calendar() {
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

    /** The CalendarEntries of this calendar. */
    public Collection getEntries() {
        return entries;
    }

    public void setEntries(Collection entries) {
        this.entries = entries;
    }

    /** True if one of the entries covers the given time (millis). */
    public boolean containsTime(long time) {
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            if (((CalendarEntry) it.next()).containsTime(time)) {
                return true;
            }
        }
        return false;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Calendar) || id == null) return false;
        return id.equals(((Calendar) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
