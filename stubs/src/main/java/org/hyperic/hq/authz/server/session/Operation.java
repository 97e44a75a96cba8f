// Stand-in for the host: an operation that roles grant on resources.
package org.hyperic.hq.authz.server.session;

public class Operation {
    private Integer id;
    private String name;

    public Operation() {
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

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Operation) || id == null) return false;
        return id.equals(((Operation) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
