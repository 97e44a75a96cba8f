package com.pelrazo.hq.events;

import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.common.util.Messenger;
import org.hyperic.hq.events.MaintenanceEvent;
import org.hyperic.hq.events.shared.MaintenanceEventManagerInterface;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job for managing monitors during scheduled maintenance windows
 */
public class MaintenanceEventJob implements Job {

    protected Log log =
        LogFactory.getLog(MaintenanceEventJob.class.getName());

    private static final String BUNDLE =
        "org.hyperic.hq.events.Resources";

    /**
     * Executes schedule process on signal from Quartz
     *
     * @param jobContext JobExecutionContext
     */
    public void execute(JobExecutionContext jobContext)
        throws JobExecutionException {

        // Captured before any lookups, so the end-time check below compares against the moment the
        // job fired.
        long currTime = System.currentTimeMillis();

        MaintenanceEventManagerInterface maintMgr = 
            PermissionManagerFactory.getInstance().getMaintenanceEventManager();

        MaintenanceEvent event =
            MaintenanceEvent.build(jobContext.getJobDetail());

        // Monitors are managed and the job is rescheduled as the root subject, whoever created the
        // window.
        AuthzSubject hqadmin =
            AuthzSubjectManagerEJBImpl.getOne().getSubjectById(AuthzConstants.rootSubjectId);
        
        try {
            // Only the "new" and "running" states act; any other state makes the job do nothing.
            if ("new".equals(event.getState())) {
                // only run this event if the end time has not already passed.
                if (currTime < event.getEndTime()) {
                    try {
                        maintMgr.manageMonitors(hqadmin, event);
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        // If for some reason things fail, make sure that we
                        // schedule outselves to clean things up at the end
                        // of the window.  If we already did clean things up
                        // before the end of the window, then nothing will 
                        // happen.
                        event.setState("running");
                        // Runs even when manageMonitors throws, so the window is always
                        // rescheduled in the "running" state. The exception still reaches the
                        // outer catch.
                        maintMgr.schedule(hqadmin, event);
                    }
                } else {
                    // A window whose end time has already passed is never applied. Listeners on
                    // the events topic are told it is dead instead.
                    ResourceBundle b =
                        ResourceBundle.getBundle(BUNDLE);
                    event.setEventMessage(b.getString("maintenance.window.state.dead"));
                    Messenger sender = new Messenger();
                    sender.publishMessage
                        ("topic/eventsTopic", event);
                }                                
            } else if ("running".equals(event.getState())) {
                // If we were running previously, but the end time has been
                // extended, we need to reschedule that monitor.  So the 
                // toggle just be toggled during the first configuration 
                // reschedule, but we need to make sure the right thing 
                // does go on monitors as long as the window has not 
                // completely expired.
                maintMgr.manageMonitors(hqadmin, event);
            }
        } catch (Exception e) {
            // Any failure, including one from rescheduling, is published to the events topic and
            // then rethrown to Quartz wrapped in JobExecutionException.
            ResourceBundle b =
                ResourceBundle.getBundle(BUNDLE);
            event.setEventMessage(b.getString("maintenance.window.error.jobExecution"));
            Messenger sender = new Messenger();
            sender.publishMessage
                ("topic/eventsTopic", event);
            throw new JobExecutionException(e);
        }
    }
}
