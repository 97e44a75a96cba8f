// Stand-in for the host: the fields resource lists can be sorted by.
package org.hyperic.hq.authz.server.session;

public class ResourceSortField {
    public static final ResourceSortField NAME = new ResourceSortField(0, "name");

    private final int code;
    private final String description;

    private ResourceSortField(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
