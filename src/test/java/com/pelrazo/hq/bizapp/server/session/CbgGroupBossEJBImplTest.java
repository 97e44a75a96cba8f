/*
 * Tests CbgGroupBoss on criteria-based groups: creating from a prototype criterion, proposing
 * members to add or remove, changing membership, permission checks, listing groups and deleting
 * them. boot saves the shared Platform type and Availability template. platform saves a platform
 * with its resource, its availability measurement, one alert definition and some alerts, which
 * getResourceList later reports back. Names come from one shared counter, so objects made by
 * different tests stay apart.
 */
package com.pelrazo.hq.bizapp.server.session;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hyperic.hq.appdef.server.session.Platform;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.authz.shared.GroupCreationException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.events.server.session.Alert;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.hq.grouping.CritterList;
import org.hyperic.hq.grouping.critters.ProtoCritterType;
import org.hyperic.hq.grouping.prop.ProtoCritterProp;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;
import org.hyperic.util.pager.PageControl;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.bizapp.shared.CbgGroupBossLocal;
import com.pelrazo.hq.bizapp.shared.CbgGroupBossUtil;
import com.pelrazo.hq.bizapp.shared.GroupState;
import com.pelrazo.hq.bizapp.shared.ResourceMemberItem;
import com.pelrazo.hq.test.HostFixture;

public class CbgGroupBossEJBImplTest {
    /**
     * Passed as the group type. The tests show that type 11 requires exactly one prototype
     * criterion, while type 13 (MIXED) is accepted with an empty criteria list.
     */
    private static final int COMPAT = 11;
    private static final int MIXED = 13;
    private static int seq;
    private static ResourceType platformType;
    private static MeasurementTemplate availTemplate;

    @BeforeClass
    public static void boot() {
        HostFixture.boot();
        platformType = type("Platform", 1);
        availTemplate = new MeasurementTemplate();
        // getResourceList reports each platform's availability as the value stored for this
        // template's measurement.
        availTemplate.setAlias("Availability");
        HostFixture.save(availTemplate);
    }

    private static CbgGroupBossLocal boss() throws Exception {
        return CbgGroupBossUtil.getLocalHome().create();
    }

    private static ResourceType type(String name, int appdefType) {
        ResourceType t = new ResourceType();
        t.setName(name);
        t.setAppdefType(appdefType);
        return HostFixture.save(t);
    }

    private static AuthzSubject subject() {
        AuthzSubject s = new AuthzSubject();
        s.setName("user" + (++seq));
        return HostFixture.save(s);
    }

    private static Resource proto() {
        Resource r = new Resource();
        r.setName("proto" + (++seq));
        // Each call saves a new PlatformPrototype type, so every prototype has its own type row.
        r.setResourceType(type("PlatformPrototype", 0));
        return HostFixture.save(r);
    }

    /** A platform of the prototype, its availability (last value avail) and alerts alerts. */
    private static Resource platform(Resource proto, double avail, int alerts) throws Exception {
        Platform p = new Platform();
        p.setName("platform" + (++seq));
        p.setDescription("desc of " + p.getName());
        HostFixture.save(p);
        Resource r = new Resource();
        r.setName(p.getName());
        r.setResourceType(platformType);
        // The resource's instance id is the Platform's id, so a Platform is always saved first to
        // get that id.
        r.setInstanceId(p.getId());
        r.setPrototype(proto);
        Measurement m = new Measurement();
        m.setResource(r);
        m.setInstanceId(p.getId());
        m.setTemplate(availTemplate);
        AlertDefinition d = new AlertDefinition();
        d.setResource(r);
        // The measurement and definition both refer to r, so all three are saved in a single call.
        HostFixture.save(r, m, d);
        for (int i = 0; i < alerts; i++) {
            Alert a = new Alert();
            a.setAlertDefinition(d);
            HostFixture.save(a);
        }
        // One data point at time 1000 holds the availability that getResourceList reports as the
        // member's avail value.
        HostFixture.data(m.getId(), 1000L, avail);
        return r;
    }

    private static CritterList protoCritters(Resource... protos) {
        List props = new ArrayList();
        for (Resource p : protos) props.add(new ProtoCritterProp(p));
        // Wraps one ProtoCritter holding one prop per prototype given. Passing none gives a
        // critter with an empty prop list, which the next test expects to fail with
        // IndexOutOfBoundsException.
        return new CritterList(Collections.singletonList(new ProtoCritterType.ProtoCritter(props)), false);
    }

    private static List<Integer> ids(java.util.Collection res) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object r : res) ids.add(((Resource) r).getId());
        return ids;
    }

    /**
     * Members are read inside a transaction through the group manager and returned as resource
     * ids.
     */
    private static List<Integer> members(final Integer groupId) {
        return HostFixture.tx(() -> ids(ResourceGroupManagerEJBImpl.getOne().getMembers(
            (ResourceGroup) HostDb.session().get(ResourceGroup.class, groupId))));
    }

    @Test
    public void compatibleGroupFromPrototypeHoldsItsResourcesAndTakesNewOnes() throws Exception {
        CbgGroupBossLocal boss = boss();
        AuthzSubject subj = subject();
        Resource proto = proto();
        Resource p1 = platform(proto, 1.0, 2);
        Resource p2 = platform(proto, 0.0, 0);
        // This platform belongs to a different prototype, so the group never includes it.
        platform(proto(), 1.0, 0);
        assertTrue(boss.getCritterTypes().get(0) instanceof ProtoCritterType);

        ResourceGroup g = boss.createResourceGroup(subj, "cbg" + (++seq), "d", COMPAT,
                                                   Collections.EMPTY_LIST, protoCritters(proto));
        // The group is filled from the criterion when created: p1 and p2 in creation order,
        // without the platform of the other prototype.
        assertEquals(Arrays.asList(p1.getId(), p2.getId()), members(g.getId()));
        assertEquals(g.getName(), boss.findResourceGroupNameById(subj, g.getId()));
        assertTrue(boss.getProposedResourcesToAdd(subj, g.getId()).isEmpty());

        // A platform of the same prototype made after the group exists is proposed as an addition;
        // the group does not take it in by itself.
        Resource p3 = platform(proto, 1.0, 1);
        List adds = boss.getProposedResourcesToAdd(subj, g.getId());
        assertEquals(Arrays.asList(p3.getId()), ids(adds));
        boss.modifyGroupMembership(subj, g.getId(), adds, Collections.EMPTY_LIST);

        // Items come back as p1, p2, p3. p2 was made with availability 0.0 and no alerts, and p3
        // with 1.0 and one alert.
        List items = boss.getResourceList(subj, g.getId(), PageControl.PAGE_ALL);
        assertEquals(3, items.size());
        ResourceMemberItem i1 = (ResourceMemberItem) items.get(0);
        ResourceMemberItem i2 = (ResourceMemberItem) items.get(1);
        ResourceMemberItem i3 = (ResourceMemberItem) items.get(2);
        assertEquals(p3.getId(), i3.getResourceId());
        assertEquals(Double.valueOf(1.0), i3.getAvailVal());
        assertEquals(Integer.valueOf(1), i3.getAlertCount());
        assertEquals(Double.valueOf(0.0), i2.getAvailVal());
        assertEquals(Integer.valueOf(0), i2.getAlertCount());
        // The JSON form holds the name, the description set in platform, the availability, the
        // resource type name and the alert count (two for p1).
        assertTrue(i1.toJSON().similar(new JSONObject().put("name", p1.getName())
            .put("description", "desc of " + p1.getName()).put("availability", 1.0)
            .put("type", "Platform").put("noOfAlerts", 2)));
    }

    @Test
    public void compatibleGroupNeedsExactlyOnePrototype() throws Exception {
        CbgGroupBossLocal boss = boss();
        AuthzSubject subj = subject();
        Resource proto = proto();
        platform(proto, 1.0, 0);
        String name = "cbg" + (++seq);
        try {
            boss.createResourceGroup(subj, name, "d", COMPAT, Collections.EMPTY_LIST,
                                     new CritterList(Collections.EMPTY_LIST, false));
            fail("no ProtoCritter");
        } catch (GroupCreationException e) {
            assertTrue(e.getMessage().startsWith("ProtoCritterType must be included"));
        }
        try {
            boss.createResourceGroup(subj, name, "d", COMPAT, Collections.EMPTY_LIST,
                                     protoCritters(proto, proto()));
            fail("two prototypes");
        } catch (GroupCreationException e) {
            assertTrue(e.getMessage().startsWith("Only one Resource Proto"));
        }
        try {
            // A prototype criterion with no prototype fails while reading its first prop, not with
            // a GroupCreationException.
            boss.createResourceGroup(subj, name, "d", COMPAT, Collections.EMPTY_LIST, protoCritters());
            fail("ProtoCritter without prototype");
        } catch (IndexOutOfBoundsException e) {
            // as the module documents
        }
        // Nothing was created: a mixed group (no prototype needed) takes the name, once.
        boss.createResourceGroup(subj, name, "d", MIXED, Collections.EMPTY_LIST,
                                 new CritterList(Collections.EMPTY_LIST, false));
        try {
            // The criteria are now valid, but the name is already taken by the mixed group, so a
            // duplicate-name exception is thrown.
            boss.createResourceGroup(subj, name, "d", COMPAT, Collections.EMPTY_LIST,
                                     protoCritters(proto));
            fail("duplicate name");
        } catch (GroupDuplicateNameException e) {
            // expected
        }
    }

    @Test
    public void proposedRemovesFollowInventoryAndEmptyCriteriaProposeNothing() throws Exception {
        CbgGroupBossLocal boss = boss();
        AuthzSubject subj = subject();
        final Resource proto = proto();
        Resource p1 = platform(proto, 1.0, 0);
        final Resource p2 = platform(proto, 1.0, 0);
        ResourceGroup g = boss.createResourceGroup(subj, "cbg" + (++seq), "d", COMPAT,
                                                   Collections.EMPTY_LIST, protoCritters(proto));
        final Resource other = proto();
        // p2's prototype is changed in its own transaction, so the boss reads the new value
        // afterwards.
        HostFixture.tx(() -> {
            ((Resource) HostDb.session().get(Resource.class, p2.getId())).setPrototype(other);
            return null;
        });
        // p2 no longer matches the group's prototype and is proposed for removal. p1 is already a
        // member, so nothing is proposed for addition.
        List removes = boss.getProposedResourcesToRemove(subj, g.getId());
        assertEquals(Arrays.asList(p2.getId()), ids(removes));
        assertTrue(boss.getProposedResourcesToAdd(subj, g.getId()).isEmpty());
        boss.modifyGroupMembership(subj, g.getId(), Collections.EMPTY_LIST, removes);
        assertEquals(Arrays.asList(p1.getId()), members(g.getId()));

        ResourceGroup mixed = boss.createResourceGroup(subj, "cbg" + (++seq), "d", MIXED,
            Collections.EMPTY_LIST, new CritterList(Collections.EMPTY_LIST, true));
        assertTrue(boss.getProposedResourcesToAdd(subj, mixed.getId()).isEmpty());
        assertTrue(boss.getProposedResourcesToRemove(subj, mixed.getId()).isEmpty());
    }

    @Test
    public void changesNeedModifyPermission() throws Exception {
        CbgGroupBossLocal boss = boss();
        AuthzSubject owner = subject();
        AuthzSubject other = subject();
        Resource proto = proto();
        Resource p1 = platform(proto, 1.0, 0);
        ResourceGroup g = boss.createResourceGroup(owner, "cbg" + (++seq), "d", COMPAT,
                                                   Collections.EMPTY_LIST, protoCritters(proto));
        Resource p2 = platform(proto, 1.0, 0);
        // Each iteration makes one call as a subject that did not create the group. fail throws
        // AssertionError, which the PermissionException catch does not swallow, so a call that
        // succeeds still fails the test.
        for (int i = 0; i < 4; i++) {
            try {
                if (i == 0) boss.getProposedResourcesToAdd(other, g.getId());
                if (i == 1) boss.getProposedResourcesToRemove(other, g.getId());
                if (i == 2) boss.modifyGroupMembership(other, g.getId(), Arrays.asList(p2),
                                                       Collections.EMPTY_LIST);
                if (i == 3) boss.deleteGroup(other, g.getId());
                fail("call " + i + " without permission");
            } catch (PermissionException e) {
                // expected
            }
        }
        // The refused calls changed nothing: p2 was not added and the group still exists.
        assertEquals(Arrays.asList(p1.getId()), members(g.getId()));
        // Looking up the name does not need modify permission.
        assertEquals(g.getName(), boss.findResourceGroupNameById(other, g.getId()));
    }

    @Test
    public void groupListShowsVisibleGroupsOkAndDeleteRemovesThem() throws Exception {
        CbgGroupBossLocal boss = boss();
        AuthzSubject subj = subject();
        Resource proto = proto();
        platform(proto, 1.0, 0);
        ResourceGroup g = boss.createResourceGroup(subj, "cbg" + (++seq), "d", COMPAT,
                                                   Collections.EMPTY_LIST, protoCritters(proto));
        ResourceGroup plain = boss.createResourceGroup(subj, "cbg" + (++seq), "d", MIXED,
            Collections.EMPTY_LIST, new CritterList(Collections.EMPTY_LIST, false));
        GroupState found = null;
        int seen = 0;
        // The list is read as a newly made subject, and both groups still appear in it.
        for (Object o : boss.getGroupList(subject(), PageControl.PAGE_ALL)) {
            GroupState gs = (GroupState) o;
            if (gs.getGroupName().equals(g.getName())) found = gs;
            if (gs.getGroupName().equals(g.getName()) || gs.getGroupName().equals(plain.getName())) {
                seen++;
            }
        }
        assertEquals(2, seen);
        // The group state's resource id is the group's own id.
        assertEquals(g.getId(), found.getGroupResourceId());

        boss.deleteGroup(subj, g.getId());
        // After deletion the manager's lookup by id returns null, and the creator's group list no
        // longer shows the group.
        assertNull(HostFixture.tx(() -> ResourceGroupManagerEJBImpl.getOne().findResourceGroupById(g.getId())));
        for (Object o : boss.getGroupList(subj, PageControl.PAGE_ALL)) {
            assertFalse(((GroupState) o).getGroupName().equals(g.getName()));
        }
    }
}
