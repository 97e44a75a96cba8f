// Stand-in for the host: a platform, server or service of the inventory.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefResourceValue;

public abstract class AppdefResource {
    private Integer id;
    private String name;
    private String description;
    private AppdefResourceType resourceType;

    protected AppdefResource() {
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

    public AppdefResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(AppdefResourceType resourceType) {
        this.resourceType = resourceType;
    }

    /** The entity type number (AppdefEntityConstants) of this kind of resource. */
    public abstract int getAppdefType();

    public AppdefEntityID getEntityId() {
        return new AppdefEntityID(getAppdefType(), id);
    }

    public AppdefResourceValue getAppdefResourceValue() {
        AppdefResourceValue v = new AppdefResourceValue();
        v.setEntityId(getEntityId());
        v.setName(name);
        v.setDescription(description);
        if (resourceType != null) {
            v.setAppdefResourceTypeValue(resourceType.getAppdefResourceTypeValue());
        }
        return v;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass() || id == null) return false;
        return id.equals(((AppdefResource) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
