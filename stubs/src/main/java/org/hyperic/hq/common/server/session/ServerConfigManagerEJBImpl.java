// Stand-in for the host: the server configuration manager.
package org.hyperic.hq.common.server.session;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.common.shared.ServerConfigManagerLocal;
import org.hyperic.util.ConfigPropertyException;

public class ServerConfigManagerEJBImpl implements ServerConfigManagerLocal {
    public static ServerConfigManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ServerConfigManagerLocal.class,
                                              new ServerConfigManagerEJBImpl());
    }

    /** The server's configuration: every key with a value in EAM_CONFIG_PROPS. */
    public Properties getConfig() throws ConfigPropertyException {
        Properties p = new Properties();
        try {
            List rows = HostDb.session()
                .createSQLQuery("select PROPKEY, PROPVALUE from EAM_CONFIG_PROPS"
                                + " where PROPVALUE is not null").list();
            for (Iterator i = rows.iterator(); i.hasNext();) {
                Object[] row = (Object[]) i.next();
                p.setProperty((String) row[0], (String) row[1]);
            }
        } catch (HibernateException e) {
            throw new ConfigPropertyException(e);
        }
        return p;
    }
}
