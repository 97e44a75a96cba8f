// Stand-in for the host: the manager of entities' configurations.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.EncodingException;

public interface ConfigManagerLocal {
    /** The entity's configuration of the given kind merged with its parents'. */
    ConfigResponse getMergedConfigResponse(AuthzSubject subject, String productType,
                                           AppdefEntityID id, boolean required)
        throws PermissionException, ConfigFetchException, AppdefEntityNotFoundException,
               EncodingException;
}
