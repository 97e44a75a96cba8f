// Stand-in for the host: its Quartz scheduler service, registered on the platform MBean server
// as hyperic.jmx:type=Service,name=Scheduler.
package org.hyperic.hq.host;

import java.util.Properties;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class SchedulerService implements SchedulerServiceMBean {
    public static final String NAME = "hyperic.jmx:type=Service,name=Scheduler";
    private static Scheduler quartz;

    /** The host's Quartz scheduler (RAMJobStore); jobs run once startScheduler has been called. */
    public static synchronized Scheduler getQuartz() throws SchedulerException {
        if (quartz == null) {
            Properties p = new Properties();
            p.setProperty("org.quartz.scheduler.instanceName", "hq");
            p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
            p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
            p.setProperty("org.quartz.threadPool.threadCount", "3");
            p.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
            quartz = new StdSchedulerFactory(p).getScheduler();
        }
        return quartz;
    }

    public void startScheduler() throws SchedulerException {
        getQuartz().start();
    }

    public boolean isStarted() throws SchedulerException {
        return getQuartz().isStarted();
    }
}
