// Stand-in for the host: an alert definition on a resource (persistent entity).
package org.hyperic.hq.events.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.events.AlertDefinitionInterface;

public class AlertDefinition implements AlertDefinitionInterface {
    private boolean enabled = true;

    private Integer id;
    private String name;
    private String description;
    private int priority;
    private Resource resource;
    private boolean recoveryDefinition;

    public AlertDefinition() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public AppdefEntityID getAppdefEntityId() {
        return new AppdefEntityID(resource);
    }

    /** True if this definition recovers another one. */
    public boolean isRecoveryDefinition() {
        return recoveryDefinition;
    }

    public void setRecoveryDefinition(boolean recoveryDefinition) {
        this.recoveryDefinition = recoveryDefinition;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlertDefinition) || id == null) return false;
        return id.equals(((AlertDefinition) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
