// Stand-in for the host: a platform (a machine) of the inventory.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityConstants;

public class Platform extends AppdefResource {
    public Platform() {
    }

    public int getAppdefType() {
        return AppdefEntityConstants.APPDEF_TYPE_PLATFORM;
    }

    /** The agent that monitors this platform and its servers and services. */
    public org.hyperic.hq.appdef.Agent getAgent() {
        return agent;
    }

    public void setAgent(org.hyperic.hq.appdef.Agent agent) {
        this.agent = agent;
    }

    private org.hyperic.hq.appdef.Agent agent;
}
