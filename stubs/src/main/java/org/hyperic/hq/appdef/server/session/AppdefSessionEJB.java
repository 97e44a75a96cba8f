// Stand-in for the host: the base of session beans that work on the inventory.
package org.hyperic.hq.appdef.server.session;

import javax.ejb.SessionContext;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;

public abstract class AppdefSessionEJB {
    public void setSessionContext(SessionContext ctx) {
    }

    /** Throws PermissionException unless the subject may modify the entity. */
    protected void checkModifyPermission(AuthzSubject subject, AppdefEntityID id)
        throws PermissionException {
        PermissionManagerFactory.getInstance().checkModifyPermission(
            subject, ResourceManagerEJBImpl.getOne().findResource(id));
    }
}
