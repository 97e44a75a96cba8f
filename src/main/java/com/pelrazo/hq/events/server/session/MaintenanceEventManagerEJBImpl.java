package com.pelrazo.hq.events.server.session;

import com.pelrazo.hq.events.MaintenanceEventJob;
import com.pelrazo.hq.events.shared.MaintenanceEventManagerLocal;
import com.pelrazo.hq.events.shared.MaintenanceEventManagerUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.events.MaintenanceEvent;
import org.hyperic.hq.events.server.session.AlertDefinitionManagerEJBImpl;
import org.hyperic.hq.events.shared.AlertDefinitionManagerLocal;
import org.hyperic.hq.host.SchedulerService;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

/**
 * Session bean which schedules maintenance windows on groups and turns the alerting of a group
 * off for its window.
 *
 * @ejb:bean name="MaintenanceEventManager"
 *      jndi-name="ejb/events/MaintenanceEventManager"
 *      local-jndi-name="LocalEEMaintenanceEventManager"
 *      view-type="local"
 *      type="Stateless"
 *
 * @ejb:transaction type="REQUIRED"
 */
public class MaintenanceEventManagerEJBImpl implements SessionBean {

    /** The Quartz group of the windows' jobs; each group's window is the job named after it. */
    public static final String JOB_GROUP = "MaintenanceEvents";

    private final Log _log = LogFactory.getLog(MaintenanceEventManagerEJBImpl.class);

    public MaintenanceEventManagerEJBImpl() {}

    /**
     * Schedules the maintenance event's job (MaintenanceEventJob) for its next run.
     *
     * @ejb:interface-method
     */
    public MaintenanceEvent schedule(AuthzSubject subject, MaintenanceEvent event)
        throws PermissionException, SchedulerException
    {
        // A window without a state has not been applied yet.
        if (event.getState() == null) {
            event.setState("new");
        }
        // A new window fires when it opens, a running one when it ends.
        boolean running = "running".equals(event.getState());
        long fireTime = running ? event.getEndTime() : event.getStartTime();

        String name = getJobName(event.getGroupId());
        JobDetail job = new JobDetail(name, JOB_GROUP, MaintenanceEventJob.class);
        JobDataMap data = job.getJobDataMap();
        data.put(MaintenanceEvent.GROUP_ID, event.getGroupId());
        data.put(MaintenanceEvent.STATE, event.getState());
        data.put(MaintenanceEvent.START_TIME, new Long(event.getStartTime()));
        data.put(MaintenanceEvent.END_TIME, new Long(event.getEndTime()));
        // Each firing gets a trigger of its own name, so a job that reschedules its window while
        // it runs does not have its new trigger taken for the one that just fired.
        SimpleTrigger trigger = new SimpleTrigger(name + "-" + event.getState() + "-" + fireTime,
                                                  JOB_GROUP, new Date(fireTime));

        // The group's earlier window, if any, is replaced.
        Scheduler scheduler = SchedulerService.getQuartz();
        scheduler.deleteJob(name, JOB_GROUP);
        scheduler.scheduleJob(job, trigger);
        _log.info("Maintenance window of group " + event.getGroupId() + " (" + event.getState() +
                  ") scheduled for " + new Date(fireTime));
        return event;
    }

    /**
     * Turns the alerting of the event's group off while its window is open, and back on after.
     *
     * @ejb:interface-method
     */
    public void manageMonitors(AuthzSubject subject, MaintenanceEvent event)
        throws PermissionException
    {
        // The job calls this as a new window opens and again, running, when it ends.
        boolean open = "new".equals(event.getState()) &&
            System.currentTimeMillis() < event.getEndTime();

        ResourceGroupManagerLocal groupMan = ResourceGroupManagerEJBImpl.getOne();
        ResourceGroup group = groupMan.findResourceGroupById(subject, event.getGroupId());
        if (group == null) {
            throw new SystemException(new IllegalArgumentException(
                "No group " + event.getGroupId() + " for the maintenance window"));
        }
        AlertDefinitionManagerLocal defMan = AlertDefinitionManagerEJBImpl.getOne();
        for (Iterator it = groupMan.getMembers(group).iterator(); it.hasNext(); ) {
            Resource r = (Resource) it.next();
            List defs = defMan.findAlertDefinitions(subject, r);
            defMan.updateAlertDefinitionsEnable(subject, defs, !open);
        }
        _log.info("Alerting of group " + event.getGroupId() + " turned " + (open ? "off" : "on"));
    }

    /** The name of the job of the group's maintenance window. */
    public static String getJobName(Integer groupId) {
        return "MaintenanceEvent-" + groupId;
    }

    /**
     * Returns the local MaintenanceEventManager.
     */
    public static MaintenanceEventManagerLocal getOne() {
        try {
            return MaintenanceEventManagerUtil.getLocalHome().create();
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * @ejb:create-method
     */
    public void ejbCreate() throws CreateException {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void setSessionContext(SessionContext ctx) {}
}
