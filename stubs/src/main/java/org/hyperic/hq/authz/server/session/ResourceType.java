// Stand-in for the host: the type of an inventory resource.
package org.hyperic.hq.authz.server.session;

public class ResourceType {
    private Integer id;
    private String name;
    private int appdefType;

    public ResourceType() {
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
        if (!(o instanceof ResourceType) || id == null) return false;
        return id.equals(((ResourceType) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
