// Stand-in for the host: cache of the server's configuration properties.
package org.hyperic.hq.common.server.session;

import org.hyperic.hq.common.SystemException;
import org.hyperic.util.ConfigPropertyException;

public class ServerConfigCache {
    private static final ServerConfigCache INSTANCE = new ServerConfigCache();

    private ServerConfigCache() {
    }

    public static ServerConfigCache getInstance() {
        return INSTANCE;
    }

    /** The server config property as a Boolean, or null when it is not set. */
    public Boolean getBooleanProperty(String key) {
        String v;
        try {
            v = ServerConfigManagerEJBImpl.getOne().getConfig().getProperty(key);
        } catch (ConfigPropertyException e) {
            throw new SystemException(e);
        }
        return v == null ? null : Boolean.valueOf(v.trim());
    }
}
