// Stand-in for the host: the resource manager.
package org.hyperic.hq.authz.server.session;

import java.util.List;

import org.hibernate.Query;
import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.shared.ResourceManagerLocal;
import org.hyperic.hq.host.HostDb;

public class ResourceManagerEJBImpl implements ResourceManagerLocal {
    public static ResourceManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ResourceManagerLocal.class, new ResourceManagerEJBImpl());
    }

    /** The resource that stands for the entity, or null if there is none. */
    public Resource findResource(AppdefEntityID aeid) {
        return (Resource) org.hyperic.hq.host.HostDb.session().createQuery(
            "from Resource r where r.resourceType.appdefType = ? and r.instanceId = ? order by r.id")
            .setInteger(0, aeid.getType()).setInteger(1, aeid.getID()).setMaxResults(1).uniqueResult();
    }

    /** The prototype (a resource that has no prototype of its own) of that name, or null. */
    public Resource findResourcePrototypeByName(String name) {
        return (Resource) HostDb.session()
            .createQuery("from Resource r where r.name = ? and r.prototype is null")
            .setString(0, name).setMaxResults(1).uniqueResult();
    }

    /** The resources made from the prototype, sorted and paged as pInfo says. */
    public List findResourcesOfPrototype(Resource proto, PageInfo pInfo) {
        String sort = pInfo.getSort() instanceof ResourceSortField
            ? ((ResourceSortField) pInfo.getSort()).getDescription() : "name";
        Query q = HostDb.session()
            .createQuery("from Resource r where r.prototype = ? order by r." + sort
                         + (pInfo.isAscending() ? " asc" : " desc"))
            .setParameter(0, proto);
        if (!pInfo.isAll()) {
            q.setFirstResult(pInfo.getPageNum() * pInfo.getPageSize())
             .setMaxResults(pInfo.getPageSize());
        }
        return q.list();
    }
}
