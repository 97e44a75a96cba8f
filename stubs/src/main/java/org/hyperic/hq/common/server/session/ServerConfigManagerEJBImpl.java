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
        Properties p = new Properties();
        java.util.List rows = org.hyperic.hq.host.HostDb.session()
            .createSQLQuery("select PROPKEY, PROPVALUE from EAM_CONFIG_PROPS").list();
        for (java.util.Iterator it = rows.iterator(); it.hasNext(); ) {
            Object[] row = (Object[]) it.next();
            if (row[1] != null) {
                p.setProperty((String) row[0], (String) row[1]);
            }
        }
        return p;
    }
}
