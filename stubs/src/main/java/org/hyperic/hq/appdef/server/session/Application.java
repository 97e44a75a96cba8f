// Stand-in for the host: an application (a set of services) of the inventory.
package org.hyperic.hq.appdef.server.session;

import java.util.HashSet;
import java.util.Set;

import org.hyperic.hq.appdef.shared.AppdefEntityConstants;

public class Application extends AppdefResource {
    private Set services = new HashSet();

    public Application() {
    }

    public int getAppdefType() {
        return AppdefEntityConstants.APPDEF_TYPE_APPLICATION;
    }

    /** The services of this application. */
    public Set getServices() {
        return services;
    }

    public void setServices(Set services) {
        this.services = services;
    }
}
