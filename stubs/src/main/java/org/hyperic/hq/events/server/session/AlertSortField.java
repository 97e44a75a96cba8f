// Stand-in for the host: the fields that alert lists can be sorted by.
package org.hyperic.hq.events.server.session;

public final class AlertSortField {
    public static final AlertSortField DATE = new AlertSortField("ctime");

    private final String field;

    private AlertSortField(String field) {
        this.field = field;
    }

    /** The Alert property sorted on. */
    public String getField() {
        return field;
    }

    public String toString() {
        return field;
    }
}
