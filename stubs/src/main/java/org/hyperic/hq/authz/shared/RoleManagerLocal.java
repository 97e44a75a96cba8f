// Stand-in for the host: the role manager's local interface.
package org.hyperic.hq.authz.shared;

import org.hyperic.hq.authz.server.session.Role;

public interface RoleManagerLocal {
    Role findRoleById(Integer id);
}
