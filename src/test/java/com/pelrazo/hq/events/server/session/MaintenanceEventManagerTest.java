/*
 * Schedules maintenance windows for groups and watches the results. A global Quartz job listener
 * queues the group id and exception of each job run, a JMS consumer reads events published on
 * topic/eventsTopic, and a query reads the enabled flags of the group's alert definitions. run()
 * and published() block up to ten seconds per item and skip items for other groups, so tests can
 * share the static queue and topic.
 */
package com.pelrazo.hq.events.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.events.MaintenanceEvent;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.host.SchedulerService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.listeners.JobListenerSupport;

import com.pelrazo.hq.events.shared.MaintenanceEventManagerUtil;
import com.pelrazo.hq.test.HostFixture;

public class MaintenanceEventManagerTest {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.hyperic.hq.events.Resources");
    /**
     * Each entry holds the job's GROUP_ID value and the JobExecutionException the run ended with,
     * or null.
     */
    private static final LinkedBlockingQueue<Object[]> RUNS = new LinkedBlockingQueue<Object[]>();
    private static MessageConsumer topic;
    private static int seq;

    @BeforeClass
    public static void boot() throws Exception {
        HostFixture.boot();
        // The host starts its scheduler through its JMX service.
        ManagementFactory.getPlatformMBeanServer().invoke(
            new ObjectName(SchedulerService.NAME), "startScheduler", null, null);
        // The listener is global, so it records every job the scheduler runs; a job without
        // GROUP_ID queues a null id.
        SchedulerService.getQuartz().addGlobalJobListener(new JobListenerSupport() {
            public String getName() {
                return "test";
            }

            public void jobWasExecuted(JobExecutionContext ctx, JobExecutionException e) {
                RUNS.add(new Object[] { ctx.getJobDetail().getJobDataMap().get(MaintenanceEvent.GROUP_ID), e });
            }
        });
        // The connection is started only after the consumer exists, since JMS delivers nothing to
        // consumers before start.
        Connection conn = ((ConnectionFactory) new InitialContext().lookup("java:/ConnectionFactory")).createConnection();
        Session s = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
        topic = s.createConsumer(s.createTopic("topic/eventsTopic"));
        conn.start();
    }

    /** A group of two resources, each with an enabled alert definition; returns the group id. */
    private static Integer newGroup() {
        return HostFixture.tx(() -> {
            Set<Resource> members = new HashSet<Resource>();
            for (int i = 0; i < 2; i++) {
                Resource r = new Resource();
                HostDb.session().save(r);
                members.add(r);
                AlertDefinition d = new AlertDefinition();
                d.setResource(r);
                HostDb.session().save(d);
            }
            ResourceGroup g = new ResourceGroup();
            g.setMembers(members);
            HostDb.session().save(g);
            return g.getId();
        });
    }

    /** The enabled flags of the alert definitions of the group's resources. */
    private static List<?> enabled(Integer groupId) {
        // Each group has two definitions, so the flags print as a two-element list; the query sets
        // no order, which the tests never need because both flags are always compared as equal.
        return HostFixture.tx(() -> HostDb.session().createQuery(
            "select d.enabled from AlertDefinition d, ResourceGroup g " +
            "where g.id = ? and d.resource in elements(g.members)").setInteger(0, groupId).list());
    }

    private static MaintenanceEvent window(Integer groupId, long start, long end) {
        MaintenanceEvent e = new MaintenanceEvent(groupId);
        e.setState("new");
        e.setStartTime(start);
        e.setEndTime(end);
        return e;
    }

    private static MaintenanceEvent published(Integer groupId) throws Exception {
        while (true) {
            // Waits up to ten seconds per message, consuming those for other groups or of other
            // types on the way; a timeout fails the test.
            ObjectMessage m = (ObjectMessage) topic.receive(10000);
            assertNotNull("no message for group " + groupId, m);
            if (m.getObject() instanceof MaintenanceEvent
                && groupId.equals(((MaintenanceEvent) m.getObject()).getGroupId())) {
                return (MaintenanceEvent) m.getObject();
            }
        }
    }

    private static Object[] run(Integer groupId) throws Exception {
        while (true) {
            // Entries for other groups are taken off the queue and dropped, so a later call for
            // those groups won't see them.
            Object[] r = RUNS.poll(10, TimeUnit.SECONDS);
            assertNotNull("no run for group " + groupId, r);
            if (groupId.equals(r[0])) return r;
        }
    }

    @Test
    public void windowTurnsGroupAlertingOffAndBackOn() throws Exception {
        Integer gid = newGroup();
        long now = System.currentTimeMillis();
        // The window opens one second and closes three seconds from now, so right after scheduling
        // both flags are still on.
        MaintenanceEventManagerUtil.getLocalHome().create()
            .schedule(null, window(gid, now + 1000, now + 3000));
        assertEquals("[true, true]", enabled(gid).toString());
        // The first run succeeds and turns both flags off; the second succeeds too, comes no
        // earlier than now + 3000 and turns them back on.
        assertEquals(null, run(gid)[1]);
        assertEquals("[false, false]", enabled(gid).toString());
        assertEquals(null, run(gid)[1]);
        assertTrue(System.currentTimeMillis() >= now + 3000);
        assertEquals("[true, true]", enabled(gid).toString());
    }

    @Test
    public void windowPastItsEndIsDead() throws Exception {
        Integer gid = newGroup();
        long now = System.currentTimeMillis();
        // Start and end both lie in the past, so the manager publishes the dead state message.
        MaintenanceEventManagerEJBImpl.getOne().schedule(null, window(gid, now - 5000, now - 1000));
        assertEquals(BUNDLE.getString("maintenance.window.state.dead"), published(gid).getEventMessage());
        // The job still runs once without an exception and leaves the flags on.
        assertEquals(null, run(gid)[1]);
        assertEquals("[true, true]", enabled(gid).toString());
    }

    @Test
    public void failureIsPublishedThrownAndRescheduled() throws Exception {
        Integer gid = Integer.valueOf(900000 + ++seq); // no such group
        long now = System.currentTimeMillis();
        MaintenanceEventManagerEJBImpl.getOne().schedule(null, window(gid, now, now + 60000));
        assertEquals(BUNDLE.getString("maintenance.window.error.jobExecution"),
                     published(gid).getEventMessage());
        // The run fails with JobExecutionException, yet the job keeps state running and its next
        // fire time is exactly the window end, now + 60000.
        assertTrue(run(gid)[1] instanceof JobExecutionException);
        Scheduler q = SchedulerService.getQuartz();
        String name = MaintenanceEventManagerEJBImpl.getJobName(gid);
        assertEquals("running", q.getJobDetail(name, MaintenanceEventManagerEJBImpl.JOB_GROUP)
                     .getJobDataMap().get(MaintenanceEvent.STATE));
        Trigger[] ts = q.getTriggersOfJob(name, MaintenanceEventManagerEJBImpl.JOB_GROUP);
        assertEquals(now + 60000, ts[0].getNextFireTime().getTime());
        // Deleting the job stops it from firing at the window end while later tests run.
        q.deleteJob(name, MaintenanceEventManagerEJBImpl.JOB_GROUP);
    }
}
