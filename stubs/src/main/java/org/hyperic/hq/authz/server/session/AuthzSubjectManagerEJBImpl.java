// Stand-in for the host: the subject manager.
package org.hyperic.hq.authz.server.session;

import org.hyperic.hq.authz.shared.AuthzSubjectManagerLocal;

public class AuthzSubjectManagerEJBImpl implements AuthzSubjectManagerLocal {
    public static AuthzSubjectManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AuthzSubjectManagerLocal.class, new AuthzSubjectManagerEJBImpl());
    }

    public AuthzSubject getOverlordPojo() {
        return getSubjectById(org.hyperic.hq.authz.shared.AuthzConstants.overlordId);
    }

    public AuthzSubject getSubjectById(Integer id) {
        return (AuthzSubject) org.hyperic.hq.host.HostDb.session().get(AuthzSubject.class, id);
    }
}
