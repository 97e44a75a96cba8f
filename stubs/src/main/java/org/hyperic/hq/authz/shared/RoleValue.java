// Stand-in for the host: the value form of a role.
package org.hyperic.hq.authz.shared;

public class RoleValue {
    private Integer id;
    private String name;
    private String description;

    public RoleValue() {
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
}
