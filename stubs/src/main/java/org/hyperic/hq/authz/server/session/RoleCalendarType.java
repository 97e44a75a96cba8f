// Stand-in for the host: the kind of a calendar attached to a role.
package org.hyperic.hq.authz.server.session;

public abstract class RoleCalendarType {
    private final int code;
    private final String description;

    protected RoleCalendarType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean equals(Object o) {
        return o instanceof RoleCalendarType && o.getClass() == getClass()
            && ((RoleCalendarType) o).getCode() == code;
    }

    public int hashCode() {
        return getClass().hashCode() * 31 + code;
    }

    public String toString() {
        return description;
    }
}
