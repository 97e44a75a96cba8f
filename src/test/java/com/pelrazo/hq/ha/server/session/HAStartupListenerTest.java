/*
 * Checks HAStartupListener when neither home directory holds HA settings, and checks the baseline
 * runs of the HAService singleton. Each test stores measurements through HostFixture, starts the
 * listener or a service, then polls with awaitBaseline until a baseline computed at or after the
 * test's start time appears. The helpers are package-visible; name is also used by the clustered
 * test.
 */
package com.pelrazo.hq.ha.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.hibernate.Hibernate;
import org.hyperic.hq.ha.HAUtil;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.host.SchedulerService;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.ha.server.mbean.HAService;
import com.pelrazo.hq.test.HostFixture;

/** HA start-up without HA settings, and the auto-baseline service it starts. */
public class HAStartupListenerTest {
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();
    /**
     * One hour in milliseconds, used to date baselines 30 minutes and 2 hours back.
     */
    private static final long HOUR = 3600 * 1000L;

    @BeforeClass
    public static void boot() throws Exception {
        // No HA settings: empty user and server homes.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        System.setProperty("server.home", Files.createTempDirectory("server").toString());
        HostFixture.boot();
    }

    @Test
    public void standaloneStartsServicesAndCalculatesBaselines() throws Exception {
        long now = System.currentTimeMillis();
        // The three points 2, 4 and 9 give a minimum of 2, a mean of (2+4+9)/3 = 5 and a maximum
        // of 9.
        int mid = measurement(true, null, false);
        HostFixture.data(mid, now - 3000, 2.0);
        HostFixture.data(mid, now - 2000, 4.0);
        HostFixture.data(mid, now - 1000, 9.0);

        HAStartupListener listener = new HAStartupListener();
        listener.hqStarted();

        assertTrue(MBS.isRegistered(name("ProductConfig")));
        assertTrue(MBS.isRegistered(name("EEHAService")));
        assertEquals(Boolean.TRUE, MBS.getAttribute(name("HAService"), "Running"));
        assertEquals(Boolean.TRUE, MBS.getAttribute(new ObjectName(SchedulerService.NAME), "Started"));
        // With no cluster configured, both the listener and HAUtil report this node as master.
        assertTrue(listener.isMasterNode());
        assertTrue(HAUtil.isMasterNode());

        // now was taken before the data was stored, so only a baseline from this start-up passes
        // the wait.
        Baseline b = awaitBaseline(mid, now);
        assertEquals(2.0, b.getMinExpectedVal(), 0);
        assertEquals(5.0, b.getMean(), 0);
        assertEquals(9.0, b.getMaxExpectedVal(), 0);
        assertFalse(b.isUserEntered());
    }

    @Test
    public void serviceCalculatesOnlyDueBaselinesAndStartsAgainAfterStop() throws Exception {
        long now = System.currentTimeMillis();
        HAService ee = new HAService();
        // Stopping first puts the service in a known stopped state before the first start.
        ee.stopSingleton("true");
        int first = measurement(true, null, false);
        ee.startSingleton();
        // Waiting for the first run means the measurements made below are judged only by the
        // second run.
        awaitBaseline(first, now); // the first run has taken its measurements
        ee.stopSingleton("true");
        // fresh was computed 30 minutes ago; old and user were computed 2 hours ago, and user is
        // marked user-entered.
        int fresh = measurement(true, now - HOUR / 2, false);
        int old = measurement(true, now - 2 * HOUR, false);
        int user = measurement(true, now - 2 * HOUR, true);
        int disabled = measurement(false, null, false);
        // empty gets no data points at all.
        int empty = measurement(true, null, false);
        for (int mid : new int[] { fresh, old, user, disabled }) {
            HostFixture.data(mid, now - 1000, 7.0);
        }

        // Runs at once only if the stop really stopped the service.
        ee.startSingleton();
        try {
            // The measurement with no data still gets a baseline row, but its values stay null.
            Baseline placeholder = awaitBaseline(empty, now);
            assertNull(placeholder.getMean());
            assertNull(placeholder.getMinExpectedVal());
            // old is due again and takes the mean of its single 7.0 point.
            assertEquals(7.0, awaitBaseline(old, now).getMean(), 0);
            // fresh, computed only half an hour ago, and user, being user-entered, keep the 1.0
            // they were created with; the disabled measurement gets no baseline.
            assertEquals(1.0, baseline(fresh).getMean(), 0);
            assertEquals(1.0, baseline(user).getMean(), 0);
            assertNull(baseline(disabled));
        } finally {
            // Stopping in finally keeps the service from running on into later tests.
            ee.stopSingleton("true");
        }
    }

    static ObjectName name(String service) throws Exception {
        return new ObjectName("hyperic.jmx:type=Service,name=" + service);
    }

    /** A measurement, with a baseline of 1.0 computed at computeTime unless that is null. */
    static int measurement(boolean enabled, Long computeTime, boolean userEntered) {
        // Instance 1 and interval 60000 ms are fixed; callers only use the returned id.
        Measurement m = new Measurement();
        m.setInstanceId(1);
        m.setInterval(60000);
        m.setEnabled(enabled);
        if (computeTime != null) {
            // The three 1.0 values form the baseline that tests expect to stay unchanged when no
            // recalculation happens.
            m.setBaseline(new Baseline(m, computeTime, userEntered, 1.0, 1.0, 1.0));
        }
        return HostFixture.save(m).getId();
    }

    static Baseline baseline(final int mid) {
        // The lookup runs inside a transaction, and Hibernate.initialize loads a lazy baseline so
        // its fields can be read after the session ends; the result is null when the measurement
        // has no baseline.
        return HostFixture.tx(() -> {
            Baseline b = ((Measurement) HostDb.session().get(Measurement.class, mid)).getBaseline();
            Hibernate.initialize(b);
            return b;
        });
    }

    /** The measurement's baseline once it has been computed at or after time. */
    static Baseline awaitBaseline(int mid, long time) throws Exception {
        // Polls up to 100 times, 100 ms apart, for about 10 seconds; a baseline older than time
        // counts as not yet computed.
        for (int i = 0; i < 100; i++) {
            Baseline b = baseline(mid);
            if (b != null && b.getComputeTime() >= time) {
                return b;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no baseline calculated for measurement " + mid);
    }
}
