// Stand-in for the host: a platform (a machine) of the inventory.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityConstants;

public class Platform extends AppdefResource {
    public Platform() {
    }

    public int getAppdefType() {
        return AppdefEntityConstants.APPDEF_TYPE_PLATFORM;
    }
}
