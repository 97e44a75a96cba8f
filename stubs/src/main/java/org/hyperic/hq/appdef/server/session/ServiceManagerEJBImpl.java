// Stand-in for the host: the service manager.
package org.hyperic.hq.appdef.server.session;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.hq.appdef.shared.ServiceManagerLocal;
import org.hyperic.hq.appdef.shared.ServiceNotFoundException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;

public class ServiceManagerEJBImpl implements ServiceManagerLocal {
    public static ServiceManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ServiceManagerLocal.class, new ServiceManagerEJBImpl());
    }

    public List findServicesById(AuthzSubject subject, Integer[] ids)
        throws ServiceNotFoundException, PermissionException {
        List out = new ArrayList();
        for (int i = 0; i < ids.length; i++) {
            Object s = org.hyperic.hq.host.HostDb.session().get(Service.class, ids[i]);
            if (s == null) {
                throw new ServiceNotFoundException("Service not found: " + ids[i]);
            }
            out.add(s);
        }
        return out;
    }

    public List findServicesByType(AuthzSubject subject, Integer serviceTypeId)
        throws PermissionException {
        return org.hyperic.hq.host.HostDb.session()
            .createQuery("from Service where resourceType.id = ? order by id")
            .setInteger(0, serviceTypeId.intValue()).list();
    }
}
