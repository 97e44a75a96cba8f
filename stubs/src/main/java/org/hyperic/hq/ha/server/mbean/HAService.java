// Stand-in for the host: the host's HA singleton service MBean (the host's own singleton services are not part of the stand-in).
package org.hyperic.hq.ha.server.mbean;

public class HAService implements HAServiceMBean {
    private volatile boolean _running;

    public void startSingleton() {
        _running = true;
    }

    public void stopSingleton(String reason) {
        _running = false;
    }

    public boolean isRunning() {
        return _running;
    }
}
