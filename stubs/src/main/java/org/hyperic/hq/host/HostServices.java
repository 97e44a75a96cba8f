// Stand-in for the host: registers the host's own JMX services.
package org.hyperic.hq.host;

import javax.management.MBeanServer;
import javax.management.ObjectName;

final class HostServices {
    private HostServices() {}

    static void register() throws Exception {
        MBeanServer server = org.hyperic.hq.product.server.MBeanUtil.getMBeanServer();
        ObjectName name = new ObjectName(SchedulerService.NAME);
        if (!server.isRegistered(name)) {
            server.registerMBean(new SchedulerService(), name);
        }
    }
}
