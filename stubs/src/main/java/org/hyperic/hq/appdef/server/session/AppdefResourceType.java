// Stand-in for the host: the type of a platform, server or service (e.g. a product version).
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.AppdefResourceTypeValue;

public class AppdefResourceType {
    private Integer id;
    private String name;
    private int appdefType;

    public AppdefResourceType() {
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

    /** The entity type number its resources have (AppdefEntityConstants). */
    public int getAppdefType() {
        return appdefType;
    }

    public void setAppdefType(int appdefType) {
        this.appdefType = appdefType;
    }

    public AppdefResourceTypeValue getAppdefResourceTypeValue() {
        return new AppdefResourceTypeValue(id, name, appdefType);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppdefResourceType) || id == null) return false;
        return id.equals(((AppdefResourceType) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
