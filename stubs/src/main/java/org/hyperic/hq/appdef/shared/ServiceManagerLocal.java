// Stand-in for the host: the service manager.
package org.hyperic.hq.appdef.shared;

import java.util.List;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;

public interface ServiceManagerLocal {
    /** The services with these ids, in the order of the ids. */
    List findServicesById(AuthzSubject subject, Integer[] ids)
        throws ServiceNotFoundException, PermissionException;

    /** The services of this service type, in id order. */
    List findServicesByType(AuthzSubject subject, Integer serviceTypeId)
        throws PermissionException;
}
