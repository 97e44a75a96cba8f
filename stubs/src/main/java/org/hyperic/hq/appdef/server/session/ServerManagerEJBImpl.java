// Stand-in for the host: the server manager.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.ServerManagerLocal;

public class ServerManagerEJBImpl implements ServerManagerLocal {
    public static ServerManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ServerManagerLocal.class, new ServerManagerEJBImpl());
    }

    public Server findServerById(Integer id) throws AppdefEntityNotFoundException {
        Server s = (Server) org.hyperic.hq.host.HostDb.session().get(Server.class, id);
        if (s == null) {
            throw new AppdefEntityNotFoundException("Server not found: " + id);
        }
        return s;
    }
}
