// Stand-in for the host: the subject manager's local home.
package org.hyperic.hq.authz.shared;

import javax.ejb.CreateException;

public interface AuthzSubjectManagerLocalHome {
    AuthzSubjectManagerLocal create() throws CreateException;
}
