// Stand-in for the host: sends alert e-mails and names the resources they are about.
package org.hyperic.hq.bizapp.server.action.email;

import org.hyperic.hq.appdef.shared.AppdefEntityID;

public class EmailFilter {
    public EmailFilter() {
    }

    /** The name of the entity's resource. */
    public String getAppdefEntityName(AppdefEntityID id) {
        throw new UnsupportedOperationException("EmailFilter.getAppdefEntityName");
    }
}
