package com.pelrazo.hq.common.server.mbean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The product configuration service of the enterprise module, registered and started by the HA
 * start-up.
 */
public class ProductConfigService implements ProductConfigServiceMBean {

    private final Log _log = LogFactory.getLog(ProductConfigService.class);

    public ProductConfigService() {}

    public void start() {
        _log.info("Product configuration service started");
    }
}
