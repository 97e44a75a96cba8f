// Stand-in for the host: a fired alert (persistent entity).
package org.hyperic.hq.events.server.session;

import org.hyperic.hq.events.AlertDefinitionInterface;
import org.hyperic.hq.events.AlertInterface;

public class Alert implements AlertInterface {
    private Integer id;
    private AlertDefinition alertDefinition;
    private long ctime;
    private boolean fixed;

    public Alert() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public AlertDefinition getAlertDefinition() {
        return alertDefinition;
    }

    public void setAlertDefinition(AlertDefinition alertDefinition) {
        this.alertDefinition = alertDefinition;
    }

    public AlertDefinitionInterface getAlertDefinitionInterface() {
        return alertDefinition;
    }

    /** When the alert fired (millis). */
    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getTimestamp() {
        return ctime;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Alert) || id == null) return false;
        return id.equals(((Alert) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
