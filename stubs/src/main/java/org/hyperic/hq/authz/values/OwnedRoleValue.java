// Stand-in for the host: a role together with its owner.
package org.hyperic.hq.authz.values;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.RoleValue;

public class OwnedRoleValue {
    private RoleValue role;
    private AuthzSubject owner;

    public OwnedRoleValue() {
    }

    public RoleValue getRole() {
        return role;
    }

    public void setRole(RoleValue role) {
        this.role = role;
    }

    public AuthzSubject getOwner() {
        return owner;
    }

    public void setOwner(AuthzSubject owner) {
        this.owner = owner;
    }
}
