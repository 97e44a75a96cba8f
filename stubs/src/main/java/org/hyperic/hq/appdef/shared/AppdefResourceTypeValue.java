// Stand-in for the host: the value form of an inventory resource type.
package org.hyperic.hq.appdef.shared;

import java.io.Serializable;

public class AppdefResourceTypeValue implements Serializable {
    private Integer id;
    private String name;
    private int appdefType;

    public AppdefResourceTypeValue() {
    }

    public AppdefResourceTypeValue(Integer id, String name, int appdefType) {
        this.id = id;
        this.name = name;
        this.appdefType = appdefType;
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

    public int getAppdefType() {
        return appdefType;
    }

    public void setAppdefType(int appdefType) {
        this.appdefType = appdefType;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppdefResourceTypeValue) || id == null) return false;
        AppdefResourceTypeValue other = (AppdefResourceTypeValue) o;
        return appdefType == other.appdefType && id.equals(other.id);
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : 31 * appdefType + id.hashCode();
    }
}
