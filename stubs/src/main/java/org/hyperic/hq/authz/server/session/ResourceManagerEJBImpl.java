// Stand-in for the host: the resource manager.
package org.hyperic.hq.authz.server.session;

import java.util.List;

import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.shared.ResourceManagerLocal;
import org.hyperic.hq.host.HostDb;

public class ResourceManagerEJBImpl implements ResourceManagerLocal {
    public static ResourceManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ResourceManagerLocal.class, new ResourceManagerEJBImpl());
    }

    /** The resource of the entity (by appdef type and instance id), or null. */
    public Resource findResource(AppdefEntityID aeid) {
        return (Resource) HostDb.session()
            .createQuery("from Resource r where r.resourceType.appdefType = ? and r.instanceId = ?")
            .setInteger(0, aeid.getType()).setInteger(1, aeid.getID()).uniqueResult();
    }

    public Resource findResourcePrototypeByName(String name) {
        throw new UnsupportedOperationException("ResourceManagerEJBImpl.findResourcePrototypeByName");
    }

    public List findResourcesOfPrototype(Resource proto, PageInfo pInfo) {
        throw new UnsupportedOperationException("ResourceManagerEJBImpl.findResourcesOfPrototype");
    }
}
