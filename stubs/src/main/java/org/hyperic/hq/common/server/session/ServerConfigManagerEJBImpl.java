// Stand-in for the host: the server configuration manager.
package org.hyperic.hq.common.server.session;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.hyperic.hq.common.shared.ServerConfigManagerLocal;
import org.hyperic.util.ConfigPropertyException;

/**
 * Queries EAM_CONFIG_PROPS again on every call and leaves out rows whose value is null.
 */
public class ServerConfigManagerEJBImpl implements ServerConfigManagerLocal {
    public static ServerConfigManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ServerConfigManagerLocal.class,
                                              new ServerConfigManagerEJBImpl());
    }

    public Properties getConfig() throws ConfigPropertyException {
        Properties res = new Properties();
        List rows = org.hyperic.hq.host.HostDb.session()
            .createSQLQuery("SELECT propkey, propvalue FROM EAM_CONFIG_PROPS").list();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Object[] row = (Object[]) i.next();
            if (row[1] != null) {
                res.setProperty((String) row[0], (String) row[1]);
            }
        }
        return res;
    }
}
