// Stand-in for the host: the resource manager.
package org.hyperic.hq.authz.server.session;

import java.util.List;

import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.shared.ResourceManagerLocal;

public class ResourceManagerEJBImpl implements ResourceManagerLocal {
    public static ResourceManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ResourceManagerLocal.class, new ResourceManagerEJBImpl());
    }

    public Resource findResource(AppdefEntityID aeid) {
        return (Resource) org.hyperic.hq.host.HostDb.session().createQuery(
            "from Resource where resourceType.appdefType = ? and instanceId = ?")
            .setInteger(0, aeid.getType()).setInteger(1, aeid.getID()).uniqueResult();
    }

    public Resource findResourcePrototypeByName(String name) {
        throw new UnsupportedOperationException("ResourceManagerEJBImpl.findResourcePrototypeByName");
    }

    public List findResourcesOfPrototype(Resource proto, PageInfo pInfo) {
        throw new UnsupportedOperationException("ResourceManagerEJBImpl.findResourcesOfPrototype");
    }
}
