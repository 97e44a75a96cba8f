// Stand-in for the host: constants of the authorization model.
package org.hyperic.hq.authz.shared;

public class AuthzConstants {
    public static final Integer rootSubjectId = new Integer(0);

    private AuthzConstants() {
    }

    /** The id of the root resource group (the system group of the whole inventory). */
    public static final Integer rootResourceGroupId = new Integer(0);
}
