// Stand-in for the host: registers the host's own JMX services.
package org.hyperic.hq.host;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

final class HostServices {
    private HostServices() {}

    static void register() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(SchedulerService.NAME);
        if (!server.isRegistered(name)) {
            server.registerMBean(new SchedulerService(), name);
        }
    }
}
