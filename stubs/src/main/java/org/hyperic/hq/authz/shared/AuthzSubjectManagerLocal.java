// Stand-in for the host: the subject manager's local interface.
package org.hyperic.hq.authz.shared;

import org.hyperic.hq.authz.server.session.AuthzSubject;

public interface AuthzSubjectManagerLocal {
    AuthzSubject getOverlordPojo();

    AuthzSubject getSubjectById(Integer id);
}
