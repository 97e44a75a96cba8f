// Stand-in for the host: the management interface of its Quartz scheduler service.
package org.hyperic.hq.host;

public interface SchedulerServiceMBean {
    void startScheduler() throws Exception;

    boolean isStarted() throws Exception;
}
