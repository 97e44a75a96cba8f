package com.pelrazo.hq.ha.server.mbean;

import com.pelrazo.hq.measurement.server.mbean.AutoBaselineService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The module's singleton services, as one MBean: started on the master node only (directly when
 * standalone, by the cluster's singleton controller when clustered) and stopped when the node
 * stops being master.
 */
public class HAService implements HAServiceMBean {

    private final Log _log = LogFactory.getLog(HAService.class);

    public HAService() {}

    public void startSingleton() {
        _log.info("Starting HA singleton services");
        AutoBaselineService.getInstance().start();
    }

    public void stopSingleton(String nodeName) {
        _log.info("Stopping HA singleton services (" + nodeName + ")");
        AutoBaselineService.getInstance().stop();
    }
}
