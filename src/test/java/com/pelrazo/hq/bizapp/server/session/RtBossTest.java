/*
 * Exercises the response-time bean against per-URL request statistics stored through the DAOs.
 * Each test builds a fresh World, which saves a platform, two servers, three services and an
 * application, opens a session for its subject and writes a fixed set of stats, so every expected
 * count, minimum, maximum and total is traced from the World's stat calls. group builds compatible
 * groups on the fly, rtConfig writes raw response-time config rows that
 * ConfigValidatorImpl.validate then applies, and row and counts compare result rows field by field
 * or by count.
 */
package com.pelrazo.hq.bizapp.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelrazo.dao.EEDAOFactory;
import com.pelrazo.hq.bizapp.shared.RtBossLocal;
import com.pelrazo.hq.bizapp.shared.RtBossUtil;
import com.pelrazo.hq.dao.HibernateEEDAOFactory;
import com.pelrazo.hq.rt.server.session.RtManagerEJBImpl;
import com.pelrazo.hq.rt.shared.RtRequestStatValue;
import com.pelrazo.hq.test.HostFixture;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.appdef.server.session.AppdefResource;
import org.hyperic.hq.appdef.server.session.AppdefResourceType;
import org.hyperic.hq.appdef.server.session.Application;
import org.hyperic.hq.appdef.server.session.Platform;
import org.hyperic.hq.appdef.server.session.Server;
import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.InvalidConfigException;
import org.hyperic.hq.appdef.shared.ServiceNotFoundException;
import org.hyperic.hq.auth.shared.SessionManager;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.product.RtStat;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;
import org.junit.BeforeClass;
import org.junit.Test;

public class RtBossTest {
    /**
     * The query window; stats are placed by offsets from T0, so only the one at 5000 lies outside
     * [T0, T1].
     */
    static final long T0 = 1000000L, T1 = T0 + 1000;
    static final PageControl ALL = PageControl.PAGE_ALL;
    static RtBossLocal boss;

    @BeforeClass
    public static void boot() throws Exception {
        HostFixture.boot();
        boss = RtBossUtil.getLocalHome().create();
    }

    /**
     * A platform (with an agent, unless noAgent) with server s1 (services v1 type A, v2 type B)
     * and s2 (v3 type A); application app = v1, v3. Stats inside [T0, T1] unless said otherwise.
     */
    static class World {
        AuthzSubject subject = new AuthzSubject();
        int sid;
        /**
         * Server types use appdef type 2 and service types 3; group reads this value back through
         * getAppdefType.
         */
        AppdefResourceType srvX = type(2), srvY = type(2), typeA = type(3), typeB = type(3);
        Platform p = new Platform();
        Server s1 = new Server(), s2 = new Server();
        Service v1 = svc(s1, typeA, "v1"), v2 = svc(s1, typeB, "v2"),
            v3 = svc(s2, typeA, "v3");
        Application app = new Application();

        World(boolean noAgent) throws Exception {
            s1.setName("s1"); s1.setPlatform(p); s1.setResourceType(srvX);
            s2.setName("s2"); s2.setPlatform(p); s2.setResourceType(srvY);
            app.getServices().addAll(Arrays.asList(v1, v3));
            Agent agent = new Agent();
            // The agent is saved either way; only the platform's link to it depends on noAgent.
            if (!noAgent) {
                p.setAgent(agent);
            }
            // Saved so each object follows the ones it refers to: types and agent, then platform,
            // servers, services and application.
            HostFixture.save(subject, srvX, srvY, typeA, typeB, agent, p, s1, s2, v1, v2, v3, app);
            // sid names the subject's session in every boss call below.
            sid = SessionManager.getInstance().put(subject);
            // All stats and the error rows are written in one HostFixture transaction.
            HostFixture.tx(() -> {
                stat(v1, "/a", 0, 100, 2, 10, 30, 40, 1);
                stat(v1, "/a", 100, 200, 0, 0, 0, 0, 1);          // empty sample (-1 values)
                stat(v1, "/a", 200, 300, 1, 5, 5, 5, 2);
                stat(v1, "/a", 5000, 5100, 7, 1, 99, 100, 1);     // outside the window
                // b is the id of v1's /b stat; the error code 500 + b and a stat error with count
                // 2 are attached to it.
                int b = stat(v1, "/b", 50, 150, 3, 20, 50, 90, 1);
                stat(v2, "/a", 0, 100, 4, 2, 8, 20, 1);
                stat(v3, "/a", 0, 100, 1, 7, 7, 7, 2);
                HibernateEEDAOFactory f = HibernateEEDAOFactory.getEEInstance();
                f.getRtErrorCodeDAO().create(500 + b, "server error");
                f.getRtStatErrorDAO().create(500 + b, 2, b);
                return null;
            });
        }

        AppdefEntityID id(AppdefResource r) {
            return r.getEntityId();
        }
    }

    static AppdefResourceType type(int appdefType) {
        AppdefResourceType t = new AppdefResourceType();
        // nanoTime keeps type names distinct across the Worlds the tests build.
        t.setName("t" + System.nanoTime());
        t.setAppdefType(appdefType);
        return t;
    }

    static Service svc(Server s, AppdefResourceType t, String name) {
        Service v = new Service();
        v.setName(name);
        v.setServer(s);
        v.setResourceType(t);
        return v;
    }

    /** Stores one stat through the DAOs; returns its id. */
    static int stat(Service v, String url, long b, long e, int n, double min, double max,
                    double total, int svcType) {
        EEDAOFactory f = EEDAOFactory.getEEDAOFactory();
        // A URL already requested on the service reuses its request row, so all four /a stats of
        // v1 share one.
        org.hyperic.hq.rt.RtSvcReq req = f.getRtSvcReqDAO().findByUrlAndSvc(url, v.getId());
        if (req == null) {
            req = f.getRtSvcReqDAO().create(url, v.getId());
        }
        RtStat rs = new RtStat();
        rs.setBegin(T0 + b); rs.setEnd(T0 + e); rs.setCount(n);
        rs.setMin(min); rs.setMax(max); rs.setTotal(total); rs.setSvcType(svcType);
        // b and e are offsets from T0; the result is the new stat's id.
        return f.getRtRequestStatDAO().create(rs, req.getId()).getId().intValue();
    }

    /** A compatible group of the resources, whose prototype type is proto. */
    static AppdefEntityID group(AppdefResourceType proto, AppdefResource... members) {
        ResourceType rt = new ResourceType();
        rt.setAppdefType(proto.getAppdefType());
        Resource pr = new Resource();
        pr.setInstanceId(proto.getId());
        ResourceGroup g = new ResourceGroup();
        g.setGroupType(proto.getAppdefType() == 3 ? 12 : 11);
        g.setResourcePrototype(pr);
        HostFixture.save(rt, pr);
        // Each member becomes its own authz resource, linked to the appdef object by instance id.
        for (AppdefResource m : members) {
            Resource r = new Resource();
            r.setResourceType(rt);
            r.setInstanceId(m.getId());
            HostFixture.save(r);
            g.getMembers().add(r);
        }
        HostFixture.save(g);
        return new AppdefEntityID(5, g.getId());
    }

    /**
     * id is compared as an Integer, so null is expected for rows not tied to one entity; min and
     * max may be null, and the total must match exactly.
     */
    static void row(Object o, Integer id, int count, Double min, Double max, double total) {
        RtRequestStatValue r = (RtRequestStatValue) o;
        assertEquals(id, r.getId());
        assertEquals(count, r.getCount().intValue());
        assertEquals(min, r.getMin());
        assertEquals(max, r.getMax());
        assertEquals(total, r.getTotal().doubleValue(), 0);
    }

    /**
     * Checks the row count first, then each row's count in order.
     */
    static void counts(List rows, int... counts) {
        assertEquals(counts.length, rows.size());
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], ((RtRequestStatValue) rows.get(i)).getCount().intValue());
        }
    }

    /**
     * Writes the service and end-user flags as two raw config rows for the service; the enabled
     * checks in the tests follow only after validate.
     */
    static void rtConfig(Service v, String service, String endUser) throws Exception {
        HostFixture.sql("insert into EAM_CONFIG_PROP values (3, ?, 'responsetime', ?, ?)",
                        v.getId(), RtManagerEJBImpl.SERVICE_RT, service);
        HostFixture.sql("insert into EAM_CONFIG_PROP values (3, ?, 'responsetime', ?, ?)",
                        v.getId(), RtManagerEJBImpl.END_USER_RT, endUser);
    }

    @Test
    public void responseTimeOfTwoServicesOfAServer() throws Exception {
        World w = new World(false);
        // A null type on a server means all its services: v1 sums 2 + 0 + 1 from /a and 3 from /b
        // for count 6 and total 40 + 0 + 5 + 90 = 135, with min 5 and max 50; the empty sample's
        // zeros do not lower the min.
        PageList rows = boss.getChildPerformanceByType(w.sid, w.id(w.s1), null, T0, T1, ALL);
        assertEquals(2, rows.size());
        row(rows.get(0), w.v1.getId(), 6, 5.0, 50.0, 135);
        row(rows.get(1), w.v2.getId(), 4, 2.0, 8.0, 20);
        assertEquals(Arrays.asList("/a", "/b"), boss.getUrlsForID(w.id(w.v1)));

        // For /a over the application's v1 and v3, one row per svcType: type 1 is v1's 2 requests
        // (10, 30, 40); type 2 joins v1's 5 and v3's 7 into count 2, total 12.
        Map byType = boss.getSegmentedUrlPerformance(w.sid, w.id(w.app), "/a", T0, T1, ALL);
        assertEquals(2, byType.size());
        row(byType.get(1), null, 2, 10.0, 30.0, 40);
        row(byType.get(2), null, 2, 5.0, 7.0, 12);

        rtConfig(w.v1, "true", "false");
        // Validation applies the config rows, after which service is on and end user off, matching
        // the flags written.
        new ConfigValidatorImpl().validate(w.subject, "responsetime", new AppdefEntityID[] { w.id(w.v1) });
        assertTrue(boss.isServiceEnabled(w.sid, w.id(w.v1)));
        assertFalse(boss.isEndUserEnabled(w.sid, w.id(w.v1)));
    }

    @Test
    public void childPerformanceByEntityType() throws Exception {
        World w = new World(false);
        // platform: its servers of the given type
        PageList rows = boss.getChildPerformanceByType(w.sid, w.id(w.p), w.srvX.getId(), T0, T1, ALL);
        assertEquals(1, rows.size());
        // s1 is the only server of type srvX; its row adds v2 to v1: count 6 + 4 = 10, total 135 +
        // 20 = 155, min 2 from v2.
        row(rows.get(0), w.s1.getId(), 10, 2.0, 50.0, 155);
        // server: its services of the given type
        rows = boss.getChildPerformanceByType(w.sid, w.id(w.s1), w.typeB.getId(), T0, T1, ALL);
        assertEquals(1, rows.size());
        row(rows.get(0), w.v2.getId(), 4, 2.0, 8.0, 20);
        // service: one row per url
        rows = boss.getChildPerformanceByType(w.sid, w.id(w.v1), null, T0, T1, ALL);
        assertEquals(2, rows.size());
        // Per-URL rows carry the request row's id; /a gives count 3, total 45, min 5 and max 30.
        row(rows.get(0), ((RtRequestStatValue) rows.get(0)).getRtSvcReq().getId(), 3, 5.0, 30.0, 45);
        assertEquals("/b", ((RtRequestStatValue) rows.get(1)).getRtSvcReq().getUrl());
        // application: its services of the given type
        rows = boss.getChildPerformanceByType(w.sid, w.id(w.app), w.typeA.getId(), T0, T1, ALL);
        // v1 and v3 are the application's typeA services; v2 is typeB but outside the application,
        // so typeB yields no rows.
        counts(rows, 6, 1);
        assertEquals(0, boss.getChildPerformanceByType(w.sid, w.id(w.app), w.typeB.getId(), T0, T1, ALL).size());
        // A group asked for children of its own service type yields no rows.
        assertEquals(0, boss.getChildPerformanceByType(w.sid, group(w.typeA, w.v1), w.typeA.getId(), T0, T1, ALL).size());
        // paging
        rows = boss.getChildPerformanceByType(w.sid, w.id(w.s1), null, T0, T1, new PageControl(1, 1));
        assertEquals(1, rows.size());
        assertEquals(2, rows.getTotalSize());
        row(rows.get(0), w.v2.getId(), 4, 2.0, 8.0, 20);
    }

    @Test
    public void allServicePerformanceByEntityType() throws Exception {
        World w = new World(false);
        // platform: per server; server: per service
        counts(boss.getAllServicePerformance(w.sid, w.id(w.p), T0, T1, ALL), 10, 1);
        counts(boss.getAllServicePerformance(w.sid, w.id(w.s1), T0, T1, ALL), 6, 4);
        row(boss.getAllServicePerformance(w.sid, w.id(w.v3), T0, T1, ALL).get(0), w.v3.getId(), 1, 7.0, 7.0, 7);
        // application: per server, only the application's services on it
        PageList rows = boss.getAllServicePerformance(w.sid, w.id(w.app), T0, T1, ALL);
        // On s1 only v1 belongs to the application, so s1's row equals v1's figures and leaves v2
        // out.
        row(rows.get(0), w.s1.getId(), 6, 5.0, 50.0, 135);
        row(rows.get(1), w.s2.getId(), 1, 7.0, 7.0, 7);
        // groups: of services per service, of servers per server
        counts(boss.getAllServicePerformance(w.sid, group(w.typeA, w.v3, w.v1), T0, T1, ALL), 6, 1);
        counts(boss.getAllServicePerformance(w.sid, group(w.srvX, w.s1), T0, T1, ALL), 10);
        try {
            // The call with sid + 1 is expected to be refused as an unknown session.
            boss.getAllServicePerformance(w.sid + 1, w.id(w.s1), T0, T1, ALL);
            fail();
        } catch (SessionNotFoundException expected) {
        }
    }

    @Test
    public void segmentedByIntervalAndByType() throws Exception {
        World w = new World(false);
        // per service of the server, three intervals of 100 (the empty sample adds nothing)
        PageList rows = boss.getAllServicePerformance(w.sid, w.id(w.s1), T0, T0 + 300, 100, ALL);
        counts(rows, 5, 0, 1, 4, 0, 0);
        RtRequestStatValue seg = (RtRequestStatValue) rows.get(2);
        assertEquals(w.v1.getId(), seg.getId());
        assertEquals(T0 + 200, seg.getBeginTime().longValue());
        assertEquals(T0 + 300, seg.getEndTime().longValue());
        // An interval holding only the empty sample has a null min rather than 0.
        assertNull(((RtRequestStatValue) rows.get(1)).getMin());
        // the application's services together, per interval
        counts(boss.getSegmentedApplicationPerformance(w.sid, w.id(w.app), T0, T0 + 300, 100, ALL), 6, 0, 1);
        // the application's services together, per service type
        rows = boss.getSegmentedApplicationPerformance(w.sid, w.id(w.app), T0, T1, ALL);
        assertEquals(2, rows.size());
        assertEquals(Integer.valueOf(1), ((RtRequestStatValue) rows.get(0)).getSvcType());
        // svcType 1 sums v1's /a and /b samples: count 5, total 40 + 90 = 130, min 10, max 50;
        // svcType 2 joins v1's 5 and v3's 7.
        row(rows.get(0), null, 5, 10.0, 50.0, 130);
        row(rows.get(1), null, 2, 5.0, 7.0, 12);
        // This overload, called without a time window, is expected to return no rows for v1's /a.
        assertEquals(0, boss.getSegmentedUrlPerformance(w.sid, w.id(w.v1), "/a").size());
    }

    @Test
    public void urlDetailsAndNonServiceIds() throws Exception {
        World w = new World(false);
        // Details ignore the window: v1 has four /a stats, the empty one and the one at 5000
        // included, plus one /b.
        assertEquals(5, boss.getDetailsForID(w.id(w.v1)).size());
        PageList rows = boss.getDetailsForID(w.id(w.v1), "/b");
        assertEquals(1, rows.size());
        RtRequestStatValue d = (RtRequestStatValue) rows.get(0);
        assertEquals("/b", d.getRtSvcReq().getUrl());
        assertEquals(w.v1.getId(), d.getRtSvcReq().getSvcID());
        // The stat error attached to the /b stat in World carries the count 2.
        assertEquals(2, ((org.hyperic.hq.rt.RtStatError) d.getRtStatErrors().iterator().next())
                     .getErrorCount().intValue());
        assertEquals(0, boss.getDetailsForID(w.id(w.v1), "/none").size());
        assertEquals(0, boss.getUrlsForID(w.id(w.s1)).size());
        // The enabled checks take only services; a server or platform id throws
        // ServiceNotFoundException.
        for (AppdefEntityID id : new AppdefEntityID[] { w.id(w.s1), w.id(w.p) }) {
            try {
                boss.isServiceEnabled(w.sid, id);
                fail();
            } catch (ServiceNotFoundException expected) {
            }
            try {
                boss.isEndUserEnabled(w.sid, id);
                fail();
            } catch (ServiceNotFoundException expected) {
            }
        }
    }

    @Test
    public void validateUpdatesCollectionsOfServicesWithConfig() throws Exception {
        World w = new World(false);
        rtConfig(w.v1, "false", "true");
        // The platform holding v1 and the type typeA are expected to be supported, while v2 and
        // typeB are not.
        assertTrue(boss.isAnySupported(w.sid, w.id(w.p)));
        assertTrue(boss.isEndUserSupported(w.sid, w.id(w.v1)));
        assertFalse(boss.isAnySupported(w.sid, w.id(w.v2)));
        assertTrue(boss.isAnySupported(w.sid, w.typeA.getAppdefResourceTypeValue()));
        assertFalse(boss.isAnySupported(w.sid, w.typeB.getAppdefResourceTypeValue()));
        assertFalse(boss.isEndUserEnabled(w.sid, w.id(w.v1)));   // not yet told to the agent
        AppdefEntityID[] ids = { w.id(w.p), w.id(w.v1), w.id(w.v2) };
        // Validating the product config pushes the stored flags: v1 ends with end user on and
        // service off, and v2, which has no config rows, stays off.
        new ConfigValidatorImpl().validate(w.subject, "product", ids);
        assertTrue(boss.isEndUserEnabled(w.sid, w.id(w.v1)));
        assertFalse(boss.isServiceEnabled(w.sid, w.id(w.v1)));
        assertFalse(boss.isServiceEnabled(w.sid, w.id(w.v2)));   // no config: skipped
        // a service with a config but no agent fails the validation
        World lone = new World(true);
        rtConfig(lone.v2, "true", "true");
        assertFalse(boss.isAnySupported(lone.sid, lone.id(lone.v2)));
        try {
            new ConfigValidatorImpl().validate(lone.subject, "responsetime", new AppdefEntityID[] { lone.id(lone.v2) });
            fail();
        } catch (InvalidConfigException expected) {
        }
    }
}
