// Stand-in for the host: the server configuration manager.
package org.hyperic.hq.common.server.session;

import java.util.Properties;

import org.hyperic.hq.common.shared.ServerConfigManagerLocal;
import org.hyperic.util.ConfigPropertyException;

public class ServerConfigManagerEJBImpl implements ServerConfigManagerLocal {
    public static ServerConfigManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ServerConfigManagerLocal.class,
                                              new ServerConfigManagerEJBImpl());
    }

    public Properties getConfig() throws ConfigPropertyException {
        throw new UnsupportedOperationException("ServerConfigManagerEJBImpl.getConfig");
    }
}
