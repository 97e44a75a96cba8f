// Stand-in for the host: an inventory resource.
package org.hyperic.hq.authz.server.session;

public class Resource {
    private Integer id;
    private String name;
    private Resource prototype;
    private ResourceType resourceType;
    private Integer instanceId;
    private AuthzSubject owner;
    private boolean inAsyncDeleteState;

    public Resource() {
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

    public Resource getPrototype() {
        return prototype;
    }

    public void setPrototype(Resource prototype) {
        this.prototype = prototype;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public AuthzSubject getOwner() {
        return owner;
    }

    public void setOwner(AuthzSubject owner) {
        this.owner = owner;
    }

    public boolean isInAsyncDeleteState() {
        return inAsyncDeleteState;
    }

    public void setInAsyncDeleteState(boolean inAsyncDeleteState) {
        this.inAsyncDeleteState = inAsyncDeleteState;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Resource) || id == null) return false;
        return id.equals(((Resource) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
