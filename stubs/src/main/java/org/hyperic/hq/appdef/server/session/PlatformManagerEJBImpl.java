// Stand-in for the host: the platform manager.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.PlatformManagerLocal;
import org.hyperic.hq.appdef.shared.PlatformNotFoundException;

public class PlatformManagerEJBImpl implements PlatformManagerLocal {
    public static PlatformManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(PlatformManagerLocal.class, new PlatformManagerEJBImpl());
    }

    public Platform findPlatformById(Integer id) throws PlatformNotFoundException {
        throw new UnsupportedOperationException("PlatformManagerEJBImpl.findPlatformById");
    }

    public Integer getPlatformIdByServer(Integer serverId) throws PlatformNotFoundException {
        throw new UnsupportedOperationException("PlatformManagerEJBImpl.getPlatformIdByServer");
    }

    public Integer getPlatformIdByService(Integer serviceId) throws PlatformNotFoundException {
        throw new UnsupportedOperationException("PlatformManagerEJBImpl.getPlatformIdByService");
    }
}
