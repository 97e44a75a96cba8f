// Stand-in for the host: cache of the server's configuration properties.
package org.hyperic.hq.common.server.session;

import org.hyperic.hq.host.Beans;
import org.hyperic.hq.host.HostDb;

public class ServerConfigCache {
    private static final ServerConfigCache INSTANCE = new ServerConfigCache();

    private ServerConfigCache() {
    }

    public static ServerConfigCache getInstance() {
        return INSTANCE;
    }

    /** The property (EAM_CONFIG_PROPS) as a Boolean, or null when it is not set. */
    public Boolean getBooleanProperty(final String key) {
        String v = Beans.run(() -> (String) HostDb.session().createSQLQuery(
            "select propvalue from EAM_CONFIG_PROPS where propkey = ?")
            .setString(0, key).uniqueResult());
        return v == null ? null : Boolean.valueOf(v.trim());
    }
}
