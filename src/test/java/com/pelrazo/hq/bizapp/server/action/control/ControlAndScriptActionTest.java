package com.pelrazo.hq.bizapp.server.action.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hyperic.hq.appdef.server.session.Platform;
import org.hyperic.hq.appdef.server.session.Server;
import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.events.ActionExecuteException;
import org.hyperic.hq.events.ActionExecutionInfo;
import org.hyperic.hq.events.server.session.Alert;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.hq.host.HostDb;
import org.hyperic.util.config.ConfigResponse;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

public class ControlAndScriptActionTest {
    private static final ActionExecutionInfo INFO = new ActionExecutionInfo("short", "long\nreason");
    private static int seq;

    @BeforeClass
    public static void boot() throws Exception {
        HostFixture.boot();
        HostFixture.sql("insert into EAM_SUBJECT (ID, NAME, HTML_EMAIL) values (?, 'hqadmin', false)",
                        AuthzConstants.overlordId);
    }

    /** An alert on a service of a server of a platform, all named after n. */
    private static Alert alertOnService(int n) {
        return HostFixture.tx(() -> {
            Platform p = new Platform();
            p.setName("plat" + n);
            HostDb.session().save(p);
            Server s = new Server();
            s.setName("srv" + n);
            s.setPlatform(p);
            HostDb.session().save(s);
            Service v = new Service();
            v.setName("svc" + n);
            v.setServer(s);
            HostDb.session().save(v);
            AlertDefinition d = new AlertDefinition();
            d.setName("def" + n);
            d.setResource(resource(3, v.getId(), "svc" + n));
            HostDb.session().save(d);
            Alert a = new Alert();
            a.setAlertDefinition(d);
            a.setCtime(System.currentTimeMillis());
            HostDb.session().save(a);
            return a;
        });
    }

    private static Resource resource(int appdefType, Integer instanceId, String name) {
        ResourceType t = new ResourceType();
        t.setName("type-" + name);
        t.setAppdefType(appdefType);
        HostDb.session().save(t);
        Resource r = new Resource();
        r.setName(name);
        r.setResourceType(t);
        r.setInstanceId(instanceId);
        HostDb.session().save(r);
        return r;
    }

    private static ControlAction control(String action, String type, String id) throws Exception {
        ConfigResponse c = new ConfigResponse();
        c.setValue("action", action);
        if (type != null) {
            c.setValue("appdefType", type);
            c.setValue("appdefId", id);
        }
        ControlAction a = new ControlAction();
        a.init(c);
        return a;
    }

    /** The recorded (group, entity, subject) of each run of the action, in order. */
    private static List<String> history(String action) throws Exception {
        List<String> res = new ArrayList<String>();
        try (Connection c = HostDb.connection(); PreparedStatement ps = c.prepareStatement(
                 "select GROUP_ID, ENTITY_TYPE, ENTITY_ID, SUBJECT from EAM_CONTROL_HISTORY " +
                 "where ACTION = ? order by ID")) {
            ps.setString(1, action);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                res.add(rs.getObject(1) + " " + rs.getInt(2) + ":" + rs.getInt(3) + " " + rs.getString(4));
            }
        }
        return res;
    }

    private static ScriptAction script(String command) throws Exception {
        ConfigResponse c = new ConfigResponse();
        c.setValue("script", command);
        ScriptAction a = new ScriptAction();
        a.init(c);
        return a;
    }

    @Test
    public void controlRunsOnTheAlertsResourceAsOverlord() throws Exception {
        int n = ++seq;
        Alert alert = alertOnService(n);
        Integer svc = alert.getAlertDefinition().getResource().getInstanceId();
        assertEquals("restart" + n, control("restart" + n, null, null).execute(alert, INFO));
        assertEquals("[null 3:" + svc + " hqadmin]", history("restart" + n).toString());
    }

    @Test
    public void controlOnConfiguredGroupAndFailure() throws Exception {
        int n = ++seq;
        Alert alert = alertOnService(n);
        Integer gid = HostFixture.tx(() -> {
            Set<Resource> members = new HashSet<Resource>();
            members.add(resource(2, 7000 + n, "member" + n));
            ResourceGroup g = new ResourceGroup();
            g.setName("group" + n);
            g.setMembers(members);
            HostDb.session().save(g);
            return g.getId();
        });
        control("stop" + n, "5", gid.toString()).execute(alert, INFO);
        assertEquals("[null 5:" + gid + " hqadmin, " + gid + " 2:" + (7000 + n) + " hqadmin]",
                     history("stop" + n).toString());
        try {
            control("start" + n, "2", "999999").execute(alert, INFO);
            fail("control on a missing server ran");
        } catch (ActionExecuteException e) {
            assertEquals("[]", history("start" + n).toString());
        }
    }

    @Test
    public void scriptGetsTheAlertsEnvironment() throws Exception {
        int n = ++seq;
        File dir = Files.createTempDirectory("script").toFile();
        File sh = new File(dir, "alert.sh");
        File out = new File(dir, "out.txt");
        Files.write(sh.toPath(), "#!/bin/sh\necho \"$HYPERIC_ALERT_NAME|$HYPERIC_PLATFORM_NAME\" > \"$1\"\n".getBytes());
        sh.setExecutable(true);
        String cmd = sh.getPath() + " " + out.getPath();
        assertEquals(cmd + " executed and reported exit value of 0",
                     script(cmd).execute(alertOnService(n), INFO));
        assertEquals("def" + n + "|plat" + n, new String(Files.readAllBytes(out.toPath())).trim());
    }

    @Test
    public void scriptLaunchFailureIsTheResult() throws Exception {
        String res = script("/no/such/script.sh").execute(alertOnService(++seq), INFO);
        assertTrue(res, res.startsWith("Cannot run program \"/no/such/script.sh\""));
    }
}
