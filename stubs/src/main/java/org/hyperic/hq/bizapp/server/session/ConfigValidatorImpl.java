// Stand-in for the host: the host's configuration validator.
package org.hyperic.hq.bizapp.server.session;

import org.hyperic.hq.appdef.server.session.ConfigManagerEJBImpl;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.ConfigFetchException;
import org.hyperic.hq.appdef.shared.ConfigManagerLocal;
import org.hyperic.hq.appdef.shared.InvalidConfigException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.util.config.EncodingException;

public class ConfigValidatorImpl implements ConfigValidator {
    public ConfigValidatorImpl() {
    }

    protected ConfigManagerLocal getConfigManager() {
        return ConfigManagerEJBImpl.getOne();
    }

    public void validate(AuthzSubject subject, String type, AppdefEntityID[] ids)
        throws PermissionException, EncodingException, ConfigFetchException,
               AppdefEntityNotFoundException, InvalidConfigException
    {
        // No plugin schemas here: the check is that each entity exists and its merged config of
        // this kind can be fetched.
        ConfigManagerLocal cman = getConfigManager();
        for (int i = 0; i < ids.length; i++) {
            cman.getMergedConfigResponse(subject, type, ids[i], false);
        }
    }
}
