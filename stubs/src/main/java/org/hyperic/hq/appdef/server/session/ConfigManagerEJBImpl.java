// Stand-in for the host: the manager of entities' configurations.
package org.hyperic.hq.appdef.server.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityValue;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.ConfigFetchException;
import org.hyperic.hq.appdef.shared.ConfigManagerLocal;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.EncodingException;

public class ConfigManagerEJBImpl implements ConfigManagerLocal {
    public static ConfigManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ConfigManagerLocal.class, new ConfigManagerEJBImpl());
    }

    public ConfigResponse getMergedConfigResponse(AuthzSubject subject, String productType,
                                                  AppdefEntityID id, boolean required)
        throws PermissionException, ConfigFetchException, AppdefEntityNotFoundException,
               EncodingException {
        // The entity and its parents, outermost first (the platform, then the server, ...).
        List chain = new ArrayList();
        AppdefEntityValue v = new AppdefEntityValue(id, subject);
        if (id.isGroup()) {
            v.getAppdefGroupValue(); // must exist
            chain.add(id);
        } else {
            AppdefResource r = v.getResourcePOJO();
            if (r instanceof Service && ((Service) r).getServer() != null) {
                r = ((Service) r).getServer();
            }
            if (r instanceof Server && ((Server) r).getPlatform() != null) {
                chain.add(((Server) r).getPlatform().getEntityId());
            }
            if (r instanceof Server && !id.isServer()) {
                chain.add(r.getEntityId());
            }
            chain.add(id);
        }
        // The product config of the chain (inner values win), then the entity's own config of
        // the asked kind.
        ConfigResponse merged = new ConfigResponse();
        for (Iterator i = chain.iterator(); i.hasNext();) {
            addProps(merged, (AppdefEntityID) i.next(), "product");
        }
        boolean own = addProps(merged, id, productType);
        if (required && !own) {
            throw new ConfigFetchException("No " + productType + " config for " + id);
        }
        return merged;
    }

    /** Adds the entity's stored properties of this kind; false if it has none. */
    private static boolean addProps(ConfigResponse res, AppdefEntityID id, String productType) {
        List rows = org.hyperic.hq.host.HostDb.session().createSQLQuery(
            "select PROP_KEY, PROP_VALUE from EAM_CONFIG_PROP"
            + " where APPDEF_TYPE = ? and APPDEF_ID = ? and PRODUCT_TYPE = ?")
            .setInteger(0, id.getType()).setInteger(1, id.getID()).setString(2, productType).list();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Object[] row = (Object[]) i.next();
            res.setValue((String) row[0], (String) row[1]);
        }
        return !rows.isEmpty();
    }
}
