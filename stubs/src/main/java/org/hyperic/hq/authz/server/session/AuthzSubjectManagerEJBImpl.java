// Stand-in for the host: the subject manager.
package org.hyperic.hq.authz.server.session;

import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.AuthzSubjectManagerLocal;
import org.hyperic.hq.host.HostDb;

public class AuthzSubjectManagerEJBImpl implements AuthzSubjectManagerLocal {
    public static AuthzSubjectManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AuthzSubjectManagerLocal.class, new AuthzSubjectManagerEJBImpl());
    }

    /** The root subject (id AuthzConstants.rootSubjectId), or null if there is none. */
    public AuthzSubject getOverlordPojo() {
        return getSubjectById(AuthzConstants.rootSubjectId);
    }

    /** The subject with that id, or null. */
    public AuthzSubject getSubjectById(Integer id) {
        return (AuthzSubject) HostDb.session().get(AuthzSubject.class, id);
    }
}
