/*
 * Checks how the hierarchical alerting manager drops events and down platforms according to
 * resource parents. Each test builds resources with an availability measurement, stores
 * availability values and links child to parent with a relation in EAM_RESOURCE_EDGE. It may also
 * add a down alert definition. It then passes a map keyed by resource id to
 * suppressMeasurementEvents or performSecondaryAvailabilityCheck and inspects which entries the
 * call removed or changed. Resource types, the availability template and the resource counter are
 * static and created once for all tests.
 */
package com.pelrazo.hq.events.server.session;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.hq.measurement.ext.MeasurementEvent;
import org.hyperic.hq.measurement.server.session.DataPoint;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;
import org.hyperic.hq.measurement.server.session.ResourceDataPoint;
import org.hyperic.hq.product.MetricValue;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.events.shared.HierarchicalAlertingManagerLocal;
import com.pelrazo.hq.events.shared.HierarchicalAlertingManagerUtil;
import com.pelrazo.hq.test.HostFixture;

public class HierarchicalAlertingManagerEJBImplTest {
    /**
     * Fixed once for the class, so stored values and event times in every test are offsets from
     * one reference time.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * One minute in milliseconds, used both as a time offset and as a measurement interval.
     */
    private static final long MIN = 60000;
    /** Debug on, so that every rule also formats its message from the module's bundle. */
    private static final Logger LOG = Logger.getLogger("com.pelrazo.hq.events");
    /**
     * Incremented for each new resource to give a unique name and instance id; being static, it
     * keeps counting across tests.
     */
    private static int seq = 1000;
    private static ResourceType platformType;
    private static ResourceType serverType;
    private static MeasurementTemplate availTemplate;

    @BeforeClass
    public static void boot() {
        HostFixture.boot();
        LOG.setLevel(Level.FINE);
        platformType = type(AppdefEntityConstants.APPDEF_TYPE_PLATFORM);
        serverType = type(AppdefEntityConstants.APPDEF_TYPE_SERVER);
        availTemplate = new MeasurementTemplate();
        availTemplate.setAlias("Availability");
        HostFixture.save(availTemplate);
    }

    private static HierarchicalAlertingManagerLocal manager() throws Exception {
        return HierarchicalAlertingManagerUtil.getLocalHome().create();
    }

    private static ResourceType type(int appdefType) {
        ResourceType t = new ResourceType();
        t.setName("type" + appdefType);
        t.setAppdefType(appdefType);
        return HostFixture.save(t);
    }

    /** A resource and its availability measurement (returned). */
    private static Measurement res(ResourceType type, long interval) {
        Resource r = new Resource();
        r.setName("res" + (++seq));
        r.setResourceType(type);
        r.setInstanceId(seq);
        Measurement m = new Measurement();
        m.setResource(r);
        m.setInstanceId(seq);
        m.setTemplate(availTemplate);
        m.setInterval(interval);
        return HostFixture.save(m, r);
    }

    /** Stores availability values: time, value, time, value, ... */
    private static Measurement avail(Measurement m, double... timeValue) throws Exception {
        // Reads the array in pairs, so its length must be even; an odd length throws
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < timeValue.length; i += 2) {
            HostFixture.data(m.getId(), (long) timeValue[i], timeValue[i + 1]);
        }
        return m;
    }

    private static void edge(Measurement child, Measurement parent, String rel) throws Exception {
        // Column order is child, parent, relation; the tests use containment, virtual and network.
        HostFixture.sql("insert into EAM_RESOURCE_EDGE values (?, ?, ?)",
                        child.getResource().getId(), parent.getResource().getId(), rel);
    }

    private static Measurement downAlert(Measurement m, boolean enabled) throws Exception {
        AlertDefinition d = new AlertDefinition();
        d.setResource(m.getResource());
        d.setEnabled(enabled);
        HostFixture.save(d);
        // The condition row ties the definition to this measurement with comparator = and value 0,
        // so it matches availability 0.
        HostFixture.sql("insert into EAM_ALERT_CONDITION values (?, ?, '=', 0)", d.getId(), m.getId());
        return m;
    }

    /**
     * One event per resource, keyed by resource id, each with value 0.0 at the given time; the
     * manager removes entries from this map in place.
     */
    private static Map events(long time, Measurement... ms) {
        Map events = new HashMap();
        for (Measurement m : ms) {
            events.put(m.getResource().getId(), new MeasurementEvent(m.getId(), new MetricValue(0.0, time)));
        }
        return events;
    }

    /**
     * Same keying, but each value is a ResourceDataPoint of 0.0 at NOW, the form
     * performSecondaryAvailabilityCheck takes.
     */
    private static Map downPlatforms(Measurement... ms) {
        Map down = new HashMap();
        for (Measurement m : ms) {
            down.put(m.getResource().getId(),
                     new ResourceDataPoint(m.getResource(), new DataPoint(m.getId(), 0.0, NOW)));
        }
        return down;
    }

    private static void assertKept(Map events, Measurement... kept) {
        // Checking the size as well makes any extra entry left in the map fail.
        assertEquals(kept.length, events.size());
        for (Measurement m : kept) assertTrue(events.containsKey(m.getResource().getId()));
    }

    @Test
    public void serverDownEventSuppressedWhenPlatformDownWithDownAlert() throws Exception {
        // The platform stored 0 five minutes ago and has an enabled down alert, so its contained
        // server's event goes while the unlinked server's stays.
        Measurement platform = downAlert(avail(res(platformType, MIN), NOW - 5 * MIN, 0), true);
        Measurement server = res(serverType, MIN);
        edge(server, platform, "containment");
        Measurement unrelated = res(serverType, MIN);
        Map events = events(NOW, server, unrelated);
        manager().suppressMeasurementEvents(events, true);
        assertKept(events, unrelated);
    }

    @Test
    public void staleAndDeletingEventsSuppressed() throws Exception {
        Measurement wentUp = avail(res(serverType, MIN), NOW - 200000, 0, NOW - 170000, 1, NOW - MIN, 1);
        Measurement wentUpLater = avail(res(serverType, MIN), NOW - 200000, 0, NOW - 120000, 1, NOW - MIN, 1);
        Measurement stillDown = avail(res(serverType, MIN), NOW - 3 * MIN, 0);
        Measurement deleting = res(serverType, MIN);
        HostFixture.sql("update EAM_RESOURCE set ASYNC_DELETE = true where id = ?",
                        deleting.getResource().getId());
        // The events are at NOW - 150000. wentUp recovered before that, at NOW - 170000, and keeps
        // its event. wentUpLater recovered after it, at NOW - 120000, and loses it. The resource
        // flagged ASYNC_DELETE loses its event with no stored data at all.
        Map events = events(NOW - 150000, wentUp, wentUpLater, stillDown, deleting);
        manager().suppressMeasurementEvents(events, true);
        assertKept(events, wentUp, stillDown);
    }

    @Test
    public void downParentWithoutEnabledDownAlertSuppressesNothing() throws Exception {
        // None of these parents suppresses: one is down with no alert, one is down with a disabled
        // alert, and one has an enabled alert but a latest value of 1.
        Measurement noAlert = avail(res(platformType, MIN), NOW, 0);
        Measurement disabled = downAlert(avail(res(platformType, MIN), NOW, 0), false);
        Measurement upWithAlert = downAlert(avail(res(platformType, MIN), NOW - 10 * MIN, 1, NOW, 1), true);
        Measurement s1 = res(serverType, MIN);
        Measurement s2 = res(serverType, MIN);
        Measurement s3 = res(serverType, MIN);
        edge(s1, noAlert, "containment");
        edge(s2, disabled, "containment");
        edge(s3, upWithAlert, "containment");
        Map events = events(NOW, s1, s2, s3);
        manager().suppressMeasurementEvents(events, false);
        assertKept(events, s1, s2, s3);
    }

    @Test
    public void freshlyUpParentSuppressesUnlessFromAgentOrSlower() throws Exception {
        // Both parents went from 0 to 1 thirty seconds before NOW; fresh is measured every minute
        // and slow every ten, while the servers are measured every five.
        Measurement fresh = avail(res(platformType, MIN), NOW - 2 * MIN, 0, NOW - 30000, 1, NOW, 1);
        Measurement slow = avail(res(platformType, 10 * MIN), NOW - 2 * MIN, 0, NOW - 30000, 1, NOW, 1);
        Measurement s1 = res(serverType, 5 * MIN);
        Measurement s2 = res(serverType, 5 * MIN);
        Measurement s3 = res(serverType, 5 * MIN);
        edge(s1, fresh, "containment");
        edge(s2, slow, "containment");
        edge(s3, fresh, "containment");
        Map events = events(NOW, s1, s2);
        // With false, the freshly up one-minute parent suppresses s1, but the ten-minute parent
        // leaves s2's event.
        manager().suppressMeasurementEvents(events, false);
        assertKept(events, s2);

        events = events(NOW, s3);
        // With true, the same fresh parent leaves s3's event.
        manager().suppressMeasurementEvents(events, true);
        assertKept(events, s3);
    }

    @Test
    public void platformEventsCoveredByVirtualOrNetworkParent() throws Exception {
        // The host's only value is -0.01 and it has no down alert, yet its virtual child vm loses
        // its event.
        Measurement host = avail(res(platformType, MIN), NOW, -0.01);
        Measurement router = downAlert(avail(res(platformType, MIN), NOW, 0), true);
        Measurement quietRouter = avail(res(platformType, MIN), NOW, 0);
        Measurement vm = res(platformType, MIN);
        Measurement behindRouter = res(platformType, MIN);
        Measurement behindQuiet = res(platformType, MIN);
        Measurement server = res(serverType, MIN);
        edge(vm, host, "virtual");
        edge(behindRouter, router, "network");
        edge(behindQuiet, quietRouter, "network");
        edge(server, router, "containment");
        // behindRouter goes because router is down with an enabled alert; behindQuiet stays
        // because quietRouter is down without one.
        Map events = events(NOW, vm, behindRouter, behindQuiet);
        manager().suppressMeasurementEvents(events, true);
        assertKept(events, behindQuiet);

        // A server whose down platform is itself covered by its network parent.
        Measurement platform = avail(res(platformType, MIN), NOW, 0);
        // platform has no alert of its own, but its network parent router is down with one, so the
        // server it contains loses its event too.
        Measurement server2 = res(serverType, MIN);
        edge(platform, router, "network");
        edge(server2, platform, "containment");
        events = events(NOW, server2);
        manager().suppressMeasurementEvents(events, true);
        assertKept(events);
    }

    @Test
    public void secondaryCheckPrunesDownNetworkPlatformsWithUpChild() throws Exception {
        // Five platforms are reported down. newlyDown and storedDown share the network child
        // upChild, stored at 1, and only storedDown has stored data of its own. downChildren's
        // children are downChild, stored at 0, and upButDownNow, stored at 1 but itself in the
        // down map.
        Measurement newlyDown = res(platformType, MIN);
        Measurement storedDown = avail(res(platformType, MIN), NOW - MIN, 0);
        Measurement downChildren = res(platformType, MIN);
        Measurement noChildren = res(platformType, MIN);
        Measurement upChild = avail(res(platformType, MIN), NOW - MIN, 1);
        Measurement downChild = avail(res(platformType, MIN), NOW - MIN, 0);
        Measurement upButDownNow = avail(res(platformType, MIN), NOW - MIN, 1);
        edge(upChild, newlyDown, "network");
        edge(upChild, storedDown, "network");
        edge(downChild, downChildren, "network");
        edge(upButDownNow, downChildren, "network");
        Map down = downPlatforms(newlyDown, storedDown, downChildren, noChildren, upButDownNow);
        manager().performSecondaryAvailabilityCheck(down);
        // newlyDown is removed and storedDown stays with its value raised to 1.0. downChildren
        // stays at 0.0, since its one up child is itself in the down map. Five entries become
        // four.
        assertFalse(down.containsKey(newlyDown.getResource().getId()));
        assertEquals(1.0, ((ResourceDataPoint) down.get(storedDown.getResource().getId())).getValue(), 0);
        assertEquals(0.0, ((ResourceDataPoint) down.get(downChildren.getResource().getId())).getValue(), 0);
        assertEquals(4, down.size());
    }

    @Test
    public void configSwitchTurnsBothChecksOff() throws Exception {
        Measurement platform = downAlert(avail(res(platformType, MIN), NOW, 0), true);
        Measurement server = res(serverType, MIN);
        edge(server, platform, "containment");
        Measurement upChild = avail(res(platformType, MIN), NOW, 1);
        edge(upChild, platform, "network");
        // Setting HQ_HIERARCHICAL_ALERTING_ENABLED to false must switch off both event suppression
        // and the secondary check.
        HostFixture.sql("insert into EAM_CONFIG_PROPS values ('HQ_HIERARCHICAL_ALERTING_ENABLED', 'false')");
        try {
            Map events = events(NOW, server);
            manager().suppressMeasurementEvents(events, true);
            assertKept(events, server);
            Map down = downPlatforms(platform);
            manager().performSecondaryAvailabilityCheck(down);
            assertKept(down, platform);
        } finally {
            // Deleted in finally so later tests run without the switch even when an assertion
            // fails.
            HostFixture.sql("delete from EAM_CONFIG_PROPS where propkey = 'HQ_HIERARCHICAL_ALERTING_ENABLED'");
        }
        // With the row gone the same setup suppresses the event again, so the false value is not
        // kept from the earlier calls.
        Map events = events(NOW, server);
        manager().suppressMeasurementEvents(events, true);
        assertKept(events);
    }
}
