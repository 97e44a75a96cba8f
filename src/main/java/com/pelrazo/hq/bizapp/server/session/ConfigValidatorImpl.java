/*
 * Runs the inherited configuration validation and then, only for the "product" and "responsetime"
 * config types, pushes each service's merged response-time config to the response-time manager.
 * All configs are fetched before any update is made, and entities with no config are skipped. Each
 * qualifying service gets two updateCollection calls, first with false and then with true.
 */
package com.pelrazo.hq.bizapp.server.session;

import com.pelrazo.hq.rt.shared.RtManagerLocal;
import com.pelrazo.hq.rt.shared.RtManagerUtil;

import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.ConfigFetchException;
import org.hyperic.hq.appdef.shared.ConfigManagerLocal;
import org.hyperic.hq.appdef.shared.InvalidConfigException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.bizapp.server.session.ConfigValidator;
import org.hyperic.hq.common.SystemException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.EncodingException;

/**
 * Configuration validator that also updates the response time
 * collections after validation.
 *
 * This class extends the Hyperic's configuration validator.
 *
 */

public class ConfigValidatorImpl 
    extends org.hyperic.hq.bizapp.server.session.ConfigValidatorImpl 
    implements ConfigValidator
{

    public ConfigValidatorImpl()
    {}

        /**
         * <p>
         * Validate the configuration properties of the application entities.
         * </p>
         */
    public void validate(AuthzSubject subject, String type, AppdefEntityID[] entIds) 
        throws PermissionException, 
               EncodingException, 
               ConfigFetchException, 
               AppdefEntityNotFoundException, 
               InvalidConfigException {
        // The base validation runs first, so if it throws, no collection is touched.
        super.validate(subject, type, entIds);
        // type is dereferenced here, so a null type throws NullPointerException. Any other type,
        // such as "measurement", ends after the base validation.
        if (type.equals("product") ||
            type.equals("responsetime")) {
            updateResponseConfigs(subject, entIds);
        }
    }

        // Update all the runtime Collections.
    private void updateResponseConfigs(AuthzSubject subject, AppdefEntityID[] entIds) throws EncodingException, PermissionException, InvalidConfigException, AppdefEntityNotFoundException {
        // The config manager comes from the base class and is used only for the fetch loop below.
        ConfigManagerLocal cman = getConfigManager();

        RtManagerLocal rLocal;
        try {
            // Failure to create the manager is wrapped in the unchecked SystemException, so
            // callers do not see it as an invalid config.
            rLocal = RtManagerUtil.getLocalHome().create();
        } catch (Exception exc) {
            throw new SystemException(exc);
        }

        // Pull all of the configs first.
        ConfigResponse[] responses = new ConfigResponse[entIds.length];
        // responses runs parallel to entIds, so index i of one always refers to index i of the
        // other.
        for (int i = 0; i < entIds.length; i++) {
            try {
                // The "responsetime" config is fetched whatever the outer type was. A
                // ConfigFetchException leaves a null slot that the update loop skips.
                responses[i] = cman.getMergedConfigResponse(subject, "responsetime",  entIds[i], true);
            } catch (ConfigFetchException exc) {
                // If it doesn't exist, just set it to null.
                responses[i] = null;
            }
        }

        // Update the collections of every service that has a config.
        for (int i = 0; i < entIds.length; i++) {
            // Only services with a fetched config are updated. For [server, service with config,
            // service without config], only the second entry is updated.
            if (entIds[i].getType() == AppdefEntityConstants.APPDEF_TYPE_SERVICE &&
                responses[i] != null) {
                try {
                    // Both calls run for each service. The first exception stops the loop, and
                    // services earlier in the array keep their new collections.
                    rLocal.updateCollection(subject, entIds[i],
                                            responses[i], false);
                    rLocal.updateCollection(subject, entIds[i],
                                            responses[i], true);
                } catch (Exception e) {
                    // Any failure, checked or not, is reported as an InvalidConfigException that
                    // carries the original cause.
                    throw new InvalidConfigException(e.getMessage(), e);
                }
            }
        }
    }
}
