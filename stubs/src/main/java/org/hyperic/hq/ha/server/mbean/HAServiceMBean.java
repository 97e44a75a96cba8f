// Stand-in for the host: management interface of the host's HA singleton service.
package org.hyperic.hq.ha.server.mbean;

public interface HAServiceMBean {
    void startSingleton();

    void stopSingleton(String reason);

    boolean isRunning();
}
