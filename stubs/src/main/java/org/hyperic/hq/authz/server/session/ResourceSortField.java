// Stand-in for the host: the fields resource lists can be sorted by.
package org.hyperic.hq.authz.server.session;

public class ResourceSortField {
    public static final ResourceSortField NAME = new ResourceSortField("name");

    private final String description;

    private ResourceSortField(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
