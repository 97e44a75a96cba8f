// Stand-in for the host: lookup of the subject manager's local home.
package org.hyperic.hq.authz.shared;

import javax.naming.NamingException;

import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;

public class AuthzSubjectManagerUtil {
    private AuthzSubjectManagerUtil() {
    }

    public static AuthzSubjectManagerLocalHome getLocalHome() throws NamingException {
        return new AuthzSubjectManagerLocalHome() {
            public AuthzSubjectManagerLocal create() {
                return AuthzSubjectManagerEJBImpl.getOne();
            }
        };
    }
}
