// Stand-in for the host: the platform manager.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.PlatformManagerLocal;
import org.hyperic.hq.appdef.shared.PlatformNotFoundException;
import org.hyperic.hq.host.HostDb;

public class PlatformManagerEJBImpl implements PlatformManagerLocal {
    public static PlatformManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(PlatformManagerLocal.class, new PlatformManagerEJBImpl());
    }

    public Platform findPlatformById(Integer id) throws PlatformNotFoundException {
        Platform p = (Platform) HostDb.session().get(Platform.class, id);
        if (p == null) {
            throw new PlatformNotFoundException("No platform " + id);
        }
        return p;
    }

    public Integer getPlatformIdByServer(Integer serverId) throws PlatformNotFoundException {
        Server s = (Server) HostDb.session().get(Server.class, serverId);
        if (s == null || s.getPlatform() == null) {
            throw new PlatformNotFoundException("No platform for server " + serverId);
        }
        return s.getPlatform().getId();
    }

    public Integer getPlatformIdByService(Integer serviceId) throws PlatformNotFoundException {
        Service s = (Service) HostDb.session().get(Service.class, serviceId);
        if (s == null || s.getServer() == null) {
            throw new PlatformNotFoundException("No platform for service " + serviceId);
        }
        return getPlatformIdByServer(s.getServer().getId());
    }
}
