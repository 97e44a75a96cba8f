/*
 * Tests baseline handling through the BaselineBoss and BaselineManager homes: recalculating from
 * stored data, saving by hand or as calculated, finding and removing, picking the measurements due
 * for calculation, publishing change events on a JMS topic, and checking permissions. start boots
 * the host, saves one shared platform ResourceType and opens one JMS session. Helpers build
 * owners, resources, templates, measurements and data points, and stored reads the baseline row
 * straight from EAM_MEASUREMENT_BL. Each test opens a topic consumer before acting, then drains it
 * with events.
 */
package com.pelrazo.hq.bizapp.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.auth.shared.SessionManager;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.ext.BaselineChangeEvent;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;
import org.hyperic.hq.measurement.shared.BaselineValue;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.bizapp.shared.BaselineBossLocal;
import com.pelrazo.hq.bizapp.shared.BaselineBossUtil;
import com.pelrazo.hq.measurement.server.session.OOBAnalyzer;
import com.pelrazo.hq.measurement.shared.BaselineManagerLocal;
import com.pelrazo.hq.measurement.shared.BaselineManagerUtil;
import com.pelrazo.hq.test.HostFixture;

/** Baselines through the BaselineBoss and BaselineManager homes. */
public class BaselineBossTest {
    /**
     * Starts at 1000 and is incremented before use, so resources get instance ids 1001, 1002 and
     * so on. The ids stay unique across all tests because they share one database.
     */
    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static ResourceType platform;
    /**
     * One non-transacted, auto-acknowledging session is shared by every test; each test creates
     * its own consumer on it.
     */
    private static Session jms;

    @BeforeClass
    public static void start() throws Exception {
        HostFixture.boot();
        platform = new ResourceType();
        platform.setName("platform");
        platform.setAppdefType(1);
        HostFixture.save(platform);
        // The factory is looked up through JNDI from the booted host.
        Connection c = ((ConnectionFactory) new InitialContext()
                        .lookup("java:/ConnectionFactory")).createConnection();
        // The connection has to be started before any consumer can receive messages.
        c.start();
        jms = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    private static AuthzSubject subject() {
        return HostFixture.save(new AuthzSubject());
    }

    private static Resource resource(AuthzSubject owner) {
        Resource r = new Resource();
        r.setResourceType(platform);
        r.setInstanceId(ids.incrementAndGet());
        r.setOwner(owner);
        return HostFixture.save(r);
    }

    private static AppdefEntityID aeid(Resource r) {
        // Uses appdef type 1, the type the shared platform ResourceType was saved with in start.
        return new AppdefEntityID(1, r.getInstanceId());
    }

    private static MeasurementTemplate template() {
        return HostFixture.save(new MeasurementTemplate());
    }

    private static Measurement measurement(Resource r, MeasurementTemplate t, boolean enabled) {
        Measurement m = new Measurement();
        m.setResource(r);
        m.setInstanceId(r.getInstanceId());
        m.setTemplate(t);
        m.setEnabled(enabled);
        return HostFixture.save(m);
    }

    /** Stores the values at timestamps 1000, 2000, ... */
    private static void data(Measurement m, double... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            HostFixture.data(m.getId(), 1000L * (i + 1), values[i]);
        }
    }

    /** The stored baseline as "min/mean/max user|calc", or null. */
    private static String stored(final Measurement m) {
        // USER_ENTERED is cast to INT so the flag can be read as a Number, where 1 means "user"
        // and anything else means "calc". Only the first row is read, and no row gives null.
        List rows = HostFixture.tx(() -> HostDb.session().createSQLQuery(
            "SELECT MIN_EXPECTED_VAL, MEAN, MAX_EXPECTED_VAL, CAST(USER_ENTERED AS INT) FROM EAM_MEASUREMENT_BL"
            + " WHERE MEASUREMENT_ID = ?").setInteger(0, m.getId().intValue()).list());
        if (rows.isEmpty()) {
            return null;
        }
        Object[] r = (Object[]) rows.get(0);
        return r[0] + "/" + r[1] + "/" + r[2] + (((Number) r[3]).intValue() == 1 ? " user" : " calc");
    }

    /** The baseline change events for the measurement, as "min/mean/max". */
    private static List<String> events(MessageConsumer c, Measurement m, long wait)
        throws Exception {
        List<String> out = new ArrayList<String>();
        ObjectMessage msg;
        while ((msg = (ObjectMessage) c.receive(wait)) != null) {
            BaselineChangeEvent e = (BaselineChangeEvent) msg.getObject();
            if (e.getInstanceId().equals(m.getId())) {
                out.add(e.getMinExpectedVal() + "/" + e.getMean() + "/" + e.getMaxExpectedVal());
            }
        }
        return out;
    }

    private static MessageConsumer listen() throws Exception {
        // A topic consumer only sees messages published after it was created, which is why every
        // test calls listen before the action it checks.
        return jms.createConsumer(jms.createTopic("topic/eventsTopic"));
    }

    @Test
    public void recalculatedBaselineIsStoredAnalyzedAndPublished() throws Exception {
        AuthzSubject owner = subject();
        Measurement m = measurement(resource(owner), template(), true);
        data(m, 10, 20, 30);
        // Registers the owner in SessionManager; the returned session id is what the boss methods
        // take.
        int sid = SessionManager.getInstance().put(owner);
        MessageConsumer c = listen();

        BaselineBossLocal boss = BaselineBossUtil.getLocalHome().create();
        // The range 0..5000 covers all three points, giving min 10, mean 20 and max 30. The final
        // true saves the result as a user baseline.
        BaselineValue v = boss.recalculateBaseline(sid, m.getId(), 0, 5000, true);
        assertEquals("10.0/20.0/30.0", v.getMinExpectedValue() + "/" + v.getMean() + "/"
                     + v.getMaxExpectedValue());
        assertEquals("10.0/20.0/30.0 user", stored(m));
        assertEquals("[10.0/20.0/30.0]", events(c, m, 2000).toString());
        // Saving the baseline also passes its max of 30 to OOBAnalyzer.
        assertEquals(30.0, OOBAnalyzer.getInstance().getMax(m.getId()), 0);

        try {
            // sid + 1 is taken to be a session id that SessionManager has not handed out.
            boss.recalculateBaseline(sid + 1, m.getId(), 0, 5000, true);
            fail("an unknown session was accepted");
        } catch (SessionNotFoundException e) {
            // expected
        }
    }

    @Test
    public void recalculationWithoutSaveAndTheSessionsLastCalculation() throws Exception {
        AuthzSubject owner = subject();
        Resource r = resource(owner);
        Measurement m = measurement(r, template(), true);
        Measurement off = measurement(r, template(), false);
        data(m, 10, 20, 30);
        data(off, 10);
        int sid = SessionManager.getInstance().put(owner);
        BaselineBossLocal boss = BaselineBossUtil.getLocalHome().create();
        MessageConsumer c = listen();

        // With save set to false, the mean of 10, 20 and 30 is returned but nothing is stored and
        // no event is published.
        assertEquals(20.0, boss.recalculateBaseline(sid, m.getId(), 0, 5000, false).getMean(), 0);
        assertNull(stored(m));
        assertEquals("[]", events(c, m, 500).toString());

        // The range 0..2000 includes the point at 2000, so the baseline is min 10, mean 15, max
        // 20.
        boss.saveBaselines(sid, aeid(r), 0, 2000);         // 10, 20 only; disabled one left out
        assertEquals("10.0/15.0/20.0 user", stored(m));
        assertNull(stored(off));
        // A hand-entered 1/1/1 is written here, so the assertion after saveCalcBaselines shows
        // that the session's last calculation replaced it.
        boss.saveBaseline(sid, m.getId(), 1.0, 1.0, 1.0);
        boss.saveCalcBaselines(sid);                        // repeats 10/15/20, not recomputed
        assertEquals("10.0/15.0/20.0 user", stored(m));
        // A fresh session has calculated nothing, so saveCalcBaselines leaves the stored row as it
        // was.
        boss.saveCalcBaselines(SessionManager.getInstance().put(owner)); // nothing calculated
        assertEquals("10.0/15.0/20.0 user", stored(m));
    }

    @Test
    public void aggregateBaselinesPerMeasurement() throws Exception {
        AuthzSubject owner = subject();
        Resource a = resource(owner), b = resource(owner);
        MeasurementTemplate t = template();
        Measurement ma = measurement(a, t, true), mb = measurement(b, t, true);
        Measurement other = measurement(a, template(), true);
        data(ma, 1, 3, 100);
        data(mb, 5);
        data(other, 7);
        int sid = SessionManager.getInstance().put(owner);

        // Only measurements of template t on resources a and b are saved. In 0..2000, ma has the
        // values 1 and 3 (min 1, mean 2, max 3); the 100 at 3000 is outside the range. mb has only
        // 5, and other is skipped because its template differs.
        BaselineBossUtil.getLocalHome().create().saveBaselines(sid,
            new AppdefEntityID[] { aeid(a), aeid(b) }, new Integer[] { t.getId() }, 0, 2000);
        assertEquals("1.0/2.0/3.0 user", stored(ma));
        assertEquals("5.0/5.0/5.0 user", stored(mb));
        assertNull(stored(other));
    }

    @Test
    public void findAndRemoveBaselines() throws Exception {
        AuthzSubject owner = subject();
        Resource r = resource(owner);
        MeasurementTemplate t1 = template(), t2 = template();
        Measurement m1 = measurement(r, t1, true), m2 = measurement(r, t2, true);
        Measurement m3 = measurement(r, template(), true);
        int sid = SessionManager.getInstance().put(owner);
        BaselineBossLocal boss = BaselineBossUtil.getLocalHome().create();
        for (Measurement m : new Measurement[] { m1, m2, m3 }) {
            boss.saveBaseline(sid, m.getId(), 2.0, 1.0, 3.0);
        }
        BaselineManagerLocal man = BaselineManagerUtil.getLocalHome().create();
        assertEquals(3, man.findBaselinesForResource(owner, aeid(r)).size());

        // Only the baseline of template t1's measurement on r is removed.
        boss.removeBaselines(sid, new AppdefEntityID[] { aeid(r) }, new Integer[] { t1.getId() });
        assertNull(stored(m1));
        man.removeBaseline(owner, m2.getId());
        assertNull(man.findBaseline(owner, m2.getId()));
        assertEquals(2.0, man.findBaseline(owner, m3.getId()).getMean(), 0);
        // The map returned for the resource is keyed by measurement id, and only m3's baseline
        // remains.
        assertEquals("[" + m3.getId() + "]",
                     man.findBaselinesForResource(aeid(r)).keySet().toString());
    }

    /**
     * Compares ids rather than objects, since the list holds Measurement instances loaded
     * separately from the ones the test made.
     */
    private static boolean due(List measurements, Measurement m) {
        for (Iterator i = measurements.iterator(); i.hasNext();) {
            if (((Measurement) i.next()).getId().equals(m.getId())) return true;
        }
        return false;
    }

    @Test
    public void autoBaselinesAndTheMeasurementsDue() throws Exception {
        AuthzSubject owner = subject();
        Resource r = resource(owner);
        MeasurementTemplate t = template();
        Measurement user = measurement(r, t, true), none = measurement(r, template(), true);
        Measurement fresh = measurement(r, template(), true);
        Measurement off = measurement(r, template(), false);
        int sid = SessionManager.getInstance().put(owner);
        BaselineBossLocal boss = BaselineBossUtil.getLocalHome().create();
        boss.saveBaseline(sid, user.getId(), 2.0, 1.0, 3.0);
        // Setting the compute time to 0 makes the user baseline look old, so only its user-entered
        // flag keeps it off the due list.
        HostFixture.sql("UPDATE EAM_MEASUREMENT_BL SET COMPUTE_TIME = 0 WHERE MEASUREMENT_ID = ?",
                        user.getId());
        // fresh gets a calculated baseline dated now, which keeps it off the due list.
        BaselineManagerUtil.getLocalHome().create()
            .saveCalcBaseline(fresh.getId(), System.currentTimeMillis(), new double[] { 1, 2, 3 });

        // Due: an enabled measurement with no baseline. Not due: a user-entered baseline, even an
        // old one; a baseline just calculated; and a disabled measurement.
        List dueList = boss.findMetricsForBaselineCalculation(sid);
        assertTrue(due(dueList, none));
        assertFalse(due(dueList, user) || due(dueList, fresh) || due(dueList, off));

        // Enabling auto baselines for template t clears the user flag on user's baseline and keeps
        // its values. With its compute time at 0, it then becomes due.
        boss.enableAutoBaselines(sid, new AppdefEntityID[] { aeid(r) }, new Integer[] { t.getId() });
        assertEquals("1.0/2.0/3.0 calc", stored(user));
        assertTrue(due(boss.findMetricsForBaselineCalculation(sid), user));
    }

    @Test
    public void calculatedBaselinesWithoutValuesAreNotPublished() throws Exception {
        Measurement m = measurement(resource(subject()), template(), true);
        BaselineManagerLocal man = BaselineManagerUtil.getLocalHome().create();
        MessageConsumer c = listen();

        // Null values still store a row, with all three columns null.
        man.saveCalcBaseline(m.getId(), 100, null);
        assertEquals("null/null/null calc", stored(m));
        man.saveCalcBaseline(m.getId(), 200, new double[] { 2, 5, 9 });
        assertEquals("2.0/5.0/9.0 calc", stored(m));
        // A later null calculation keeps the earlier values but still moves the compute time to
        // 300. Only the calculation with values publishes an event, so exactly one event arrives.
        man.saveCalcBaseline(m.getId(), 300, null);
        assertEquals("2.0/5.0/9.0 calc", stored(m));
        assertEquals(300, man.findBaseline(null, m.getId()).getComputeTime());
        assertEquals("[2.0/5.0/9.0]", events(c, m, 1000).toString());
    }

    @Test
    public void onlyTheOwnerOrRootMayModify() throws Exception {
        Resource r = resource(subject());
        Measurement m = measurement(r, template(), true);
        data(m, 4);
        // This session belongs to a new subject that does not own r.
        int other = SessionManager.getInstance().put(subject());
        BaselineBossLocal boss = BaselineBossUtil.getLocalHome().create();
        MessageConsumer c = listen();
        try {
            boss.recalculateBaseline(other, m.getId(), 0, 5000, true);
            fail("a subject without modify permission saved a baseline");
        } catch (PermissionException e) {
            // expected
        }
        // Nothing was stored or published, so the permission check fails before the recalculated
        // baseline is saved or announced.
        assertNull(stored(m));
        assertEquals("[]", events(c, m, 500).toString());

        // MERGE creates the subject with id 0, or replaces it if it already exists, so the test
        // passes whether or not an earlier run inserted it.
        HostFixture.sql("MERGE INTO EAM_SUBJECT (ID, NAME, HTML_EMAIL) KEY (ID) VALUES (0, 'root', FALSE)");
        AuthzSubject root = HostFixture.tx(() -> (AuthzSubject) HostDb.session().get(AuthzSubject.class, 0));
        // Root is not the owner, yet saving succeeds; with the single value 4, the baseline is
        // 4/4/4.
        boss.saveBaselines(SessionManager.getInstance().put(root), aeid(r), 0, 5000);
        assertEquals("4.0/4.0/4.0 user", stored(m));
    }
}
