// Stand-in for the host: an inventory entity as seen by a subject, with its related entities.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.appdef.server.session.AppdefResource;
import org.hyperic.hq.appdef.server.session.AppdefResourceType;
import org.hyperic.hq.appdef.server.session.Platform;
import org.hyperic.hq.appdef.server.session.Server;
import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.host.Beans;
import org.hyperic.hq.host.HostDb;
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

    /** The platform, server or service that the id names. */
    public AppdefResource getResourcePOJO()
        throws AppdefEntityNotFoundException, PermissionException {
        final Class c = id.isPlatform() ? Platform.class : id.isServer() ? Server.class :
            id.isService() ? Service.class : null;
        AppdefResource r = c == null ? null : Beans.run(() ->
            (AppdefResource) HostDb.session().get(c, id.getId()));
        if (r == null) {
            throw new AppdefEntityNotFoundException("No platform, server or service " + id);
        }
        return r;
    }

    public AppdefResourceValue getResourceValue()
        throws AppdefEntityNotFoundException, PermissionException {
        throw new UnsupportedOperationException("AppdefEntityValue.getResourceValue");
    }

    /** The value of the group that the id names. */
    public AppdefGroupValue getAppdefGroupValue()
        throws AppdefEntityNotFoundException, PermissionException {
        ResourceGroupManagerLocal gm = ResourceGroupManagerEJBImpl.getOne();
        ResourceGroup g = id.isGroup() ? gm.findResourceGroupById(subject, id.getId()) : null;
        if (g == null) {
            throw new AppdefEntityNotFoundException("No group " + id);
        }
        return gm.getGroupConvert(subject, g);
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
