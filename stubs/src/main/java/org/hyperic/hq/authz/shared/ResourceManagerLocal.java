// Stand-in for the host: the resource manager's local interface.
package org.hyperic.hq.authz.shared;

import java.util.List;

import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.Resource;

public interface ResourceManagerLocal {
    Resource findResource(AppdefEntityID aeid);

    Resource findResourcePrototypeByName(String name);

    List findResourcesOfPrototype(Resource proto, PageInfo pInfo);
}
