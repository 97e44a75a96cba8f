// Stand-in for the host: the manager of entities' configurations.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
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
        throw new UnsupportedOperationException("ConfigManagerEJBImpl.getMergedConfigResponse");
    }
}
