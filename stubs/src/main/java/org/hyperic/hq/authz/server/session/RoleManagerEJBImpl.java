// Stand-in for the host: the role manager.
package org.hyperic.hq.authz.server.session;

import org.hyperic.hq.authz.shared.RoleManagerLocal;

public class RoleManagerEJBImpl implements RoleManagerLocal {
    public static RoleManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(RoleManagerLocal.class, new RoleManagerEJBImpl());
    }

    public Role findRoleById(Integer id) {
        return (Role) org.hyperic.hq.host.HostDb.session().get(Role.class, id);
    }
}
