// Stand-in for the host: the (type, id) key of an inventory entity, "type:id" as a string.
package org.hyperic.hq.appdef.shared;

import java.io.Serializable;

import org.hyperic.hq.authz.server.session.Resource;

public class AppdefEntityID implements Serializable {
    private final int type;
    private final int id;

    public AppdefEntityID(int type, int id) {
        this.type = type;
        this.id = id;
    }

    public AppdefEntityID(int type, Integer id) {
        this(type, id.intValue());
    }

    /** Parses the "type:id" form. */
    public AppdefEntityID(String key) {
        int colon = key == null ? -1 : key.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("Invalid entity id: " + key);
        }
        try {
            this.type = Integer.parseInt(key.substring(0, colon).trim());
            this.id = Integer.parseInt(key.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid entity id: " + key);
        }
    }

    /** The entity that an inventory resource stands for. */
    public AppdefEntityID(Resource res) {
        this(res.getResourceType().getAppdefType(), res.getInstanceId());
    }

    public int getType() {
        return type;
    }

    public int getID() {
        return id;
    }

    public Integer getId() {
        return Integer.valueOf(id);
    }

    public String getAppdefKey() {
        return type + ":" + id;
    }

    public boolean isPlatform() {
        return type == AppdefEntityConstants.APPDEF_TYPE_PLATFORM;
    }

    public boolean isServer() {
        return type == AppdefEntityConstants.APPDEF_TYPE_SERVER;
    }

    public boolean isService() {
        return type == AppdefEntityConstants.APPDEF_TYPE_SERVICE;
    }

    public boolean isApplication() {
        return type == AppdefEntityConstants.APPDEF_TYPE_APPLICATION;
    }

    public boolean isGroup() {
        return type == AppdefEntityConstants.APPDEF_TYPE_GROUP;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppdefEntityID)) return false;
        AppdefEntityID other = (AppdefEntityID) o;
        return type == other.type && id == other.id;
    }

    public int hashCode() {
        return 31 * type + id;
    }

    public String toString() {
        return getAppdefKey();
    }
}
