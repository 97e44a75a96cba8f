// Stand-in for the host: the value form of an inventory entity.
package org.hyperic.hq.appdef.shared;

import java.io.Serializable;

public class AppdefResourceValue implements Serializable {
    private AppdefEntityID entityId;
    private String name;
    private String description;
    private AppdefResourceTypeValue appdefResourceTypeValue;

    public AppdefResourceValue() {
    }

    public AppdefEntityID getEntityId() {
        return entityId;
    }

    public void setEntityId(AppdefEntityID entityId) {
        this.entityId = entityId;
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

    public AppdefResourceTypeValue getAppdefResourceTypeValue() {
        return appdefResourceTypeValue;
    }

    public void setAppdefResourceTypeValue(AppdefResourceTypeValue appdefResourceTypeValue) {
        this.appdefResourceTypeValue = appdefResourceTypeValue;
    }
}
