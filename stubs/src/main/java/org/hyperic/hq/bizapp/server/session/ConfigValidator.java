// Stand-in for the host: validates the configuration of entities after it changes.
package org.hyperic.hq.bizapp.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.ConfigFetchException;
import org.hyperic.hq.appdef.shared.InvalidConfigException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.util.config.EncodingException;

public interface ConfigValidator {
    void validate(AuthzSubject subject, String type, AppdefEntityID[] ids)
        throws PermissionException, EncodingException, ConfigFetchException,
               AppdefEntityNotFoundException, InvalidConfigException;
}
