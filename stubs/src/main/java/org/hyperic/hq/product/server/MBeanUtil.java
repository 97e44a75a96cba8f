// Stand-in for the host: access to the server's MBean server.
package org.hyperic.hq.product.server;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public final class MBeanUtil {
    private MBeanUtil() {}

    public static MBeanServer getMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }
}
