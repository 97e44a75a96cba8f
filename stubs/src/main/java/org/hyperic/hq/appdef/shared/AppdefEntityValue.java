// Stand-in for the host: an inventory entity as seen by a subject, with its related entities.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.appdef.server.session.AppdefResource;
import org.hyperic.hq.appdef.server.session.AppdefResourceType;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

public class AppdefEntityValue {
    private final AppdefEntityID id;
    private final AuthzSubject subject;

    public AppdefEntityValue(AppdefEntityID id, AuthzSubject subject) {
        this.id = id;
        this.subject = subject;
    }

    public AppdefEntityID getID() {
        return id;
    }

    public AppdefResource getResourcePOJO()
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getResourcePOJO");
    }

    public AppdefResourceValue getResourceValue()
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getResourceValue");
    }

    public AppdefGroupValue getAppdefGroupValue()
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getAppdefGroupValue");
    }

    /** The entity's resource type; for a compatible group, the type of its members. */
    public AppdefResourceType getAppdefResourceType()
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getAppdefResourceType");
    }

    public PageList getAssociatedServers(PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getAssociatedServers");
    }

    public PageList getAssociatedServers(Integer typeId, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getAssociatedServers");
    }

    public PageList getAssociatedServices(PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getAssociatedServices");
    }

    public PageList getAssociatedServices(Integer typeId, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getAssociatedServices");
    }

    public AppdefEntityID[] getFlattenedServiceIds()
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getFlattenedServiceIds");
    }
}
