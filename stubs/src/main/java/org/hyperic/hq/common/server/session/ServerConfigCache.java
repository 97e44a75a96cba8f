// Stand-in for the host: cache of the server's configuration properties.
package org.hyperic.hq.common.server.session;

public class ServerConfigCache {
    private static final ServerConfigCache INSTANCE = new ServerConfigCache();

    private ServerConfigCache() {
    }

    public static ServerConfigCache getInstance() {
        return INSTANCE;
    }

    /** The property as a Boolean, or null when it is not set. */
    public Boolean getBooleanProperty(String key) {
        throw new UnsupportedOperationException("ServerConfigCache.getBooleanProperty");
    }
}
