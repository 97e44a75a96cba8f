/*
 * Tests three alert actions against the booted host: ControlAction, which runs a named control
 * operation and records it in EAM_CONTROL_HISTORY, and ScriptAction, which runs a shell command
 * for an alert. alertOnService builds a platform, server, service, definition and alert chain in
 * one transaction, and the resource helper supplies the definition's resource. control and script
 * build actions from a ConfigResponse and call init before any execute. history reads back what
 * ControlAction recorded. Every test takes a new sequence number, so names and history rows from
 * different tests in the shared database never collide.
 */
package com.pelrazo.hq.bizapp.server.action.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.hyperic.hq.appdef.server.session.Platform;
import org.hyperic.hq.appdef.server.session.Server;
import org.hyperic.hq.appdef.server.session.Service;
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
    /**
     * One reason object is shared by all executions; the control tests only look at history rows,
     * and the script test only looks at environment and exit results, so its text never shows up
     * in an assertion.
     */
    private static final ActionExecutionInfo INFO = new ActionExecutionInfo("short", "long\nreason");
    /**
     * Bumped once at the start of each test; the value is used to build unique action, entity and
     * group names.
     */
    private static int seq;

    @BeforeClass
    public static void boot() throws Exception {
        // The subject row is inserted under the root subject id, so any run recorded as that
        // subject shows the name hqadmin in the history rows.
        HostFixture.boot();
        HostFixture.sql("insert into EAM_SUBJECT (ID, NAME, HTML_EMAIL) values (?, 'hqadmin', false)",
                        AuthzConstants.rootSubjectId);
    }

    /** An alert on a service of a server of a platform, all named after n. */
    private static Alert alertOnService(int n) {
        // Everything is saved in one transaction, in dependency order: the platform before the
        // server that points to it, the server before the service, and the definition before the
        // alert.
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
            // The definition's resource takes the service's id as its instance id, so the history
            // row the control test reads ends in that same id.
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

    /**
     * When type is null, neither appdefType nor appdefId is set, and the action then runs on the
     * alert's own resource (see the first test). Otherwise both keys are set together.
     */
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

    /** The recorded [group, type, id, subject] of each run of the action, in order. */
    private static String history(String action) {
        // Rows are ordered by ID, so runs appear in the order they were recorded. Each row becomes
        // "[g, t, id, subject]" through Arrays.toString, the rows are joined with no separator,
        // and no runs gives "".
        return HostFixture.tx(() -> {
            StringBuilder b = new StringBuilder();
            for (Object row : HostDb.session().createSQLQuery("select GROUP_ID, ENTITY_TYPE, ENTITY_ID, " +
                     "SUBJECT from EAM_CONTROL_HISTORY where ACTION = ? order by ID").setString(0, action).list()) {
                b.append(Arrays.toString((Object[]) row));
            }
            return b.toString();
        });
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
        // With no target configured, execute returns the action name itself.
        assertEquals("restart" + n, control("restart" + n, null, null).execute(alert, INFO));
        // The group column is null for a run on a single resource. The type and id are those of
        // the service resource made in alertOnService, and the subject is the root subject
        // inserted in boot.
        assertEquals("[null, 3, " + svc + ", hqadmin]", history("restart" + n));
    }

    @Test
    public void controlOnConfiguredGroupAndFailure() throws Exception {
        int n = ++seq;
        Alert alert = alertOnService(n);
        Integer gid = HostFixture.tx(() -> {
            Set<Resource> members = new HashSet<Resource>();
            // Member instance ids are offset by 7000, so with n = 2 the member row reads "[gid, 2,
            // 7002, hqadmin]".
            members.add(resource(2, 7000 + n, "member" + n));
            ResourceGroup g = new ResourceGroup();
            g.setName("group" + n);
            g.setMembers(members);
            HostDb.session().save(g);
            return g.getId();
        });
        // Targeting a group gives one row for the group itself (group column null, type 5, the
        // group id) and then one row per member carrying the group id.
        control("stop" + n, "5", gid.toString()).execute(alert, INFO);
        assertEquals("[null, 5, " + gid + ", hqadmin][" + gid + ", 2, " + (7000 + n) + ", hqadmin]",
                     history("stop" + n));
        try {
            // No server with instance id 999999 exists, so execute throws, and the empty history
            // shows nothing was recorded for the failed run.
            control("start" + n, "2", "999999").execute(alert, INFO);
            fail("control on a missing server ran");
        } catch (ActionExecuteException e) {
            assertEquals("", history("start" + n));
        }
    }

    /**
     * The timeout turns a script that never finishes, for example one blocked on unread output,
     * into a test failure instead of a hang.
     */
    @Test(timeout = 60000)
    public void scriptGetsTheAlertsEnvironment() throws Exception {
        int n = ++seq;
        File dir = Files.createTempDirectory("script").toFile();
        File sh = new File(dir, "alert.sh");
        File out = new File(dir, "out.txt");
        // The script writes the alert name and platform name from its environment into the file
        // given as its first argument. Its output therefore shows both the environment the action
        // sets and the fact that the words after the path in the command reach the script as
        // arguments.
        Files.write(sh.toPath(), "#!/bin/sh\necho \"$HYPERIC_ALERT_NAME|$HYPERIC_PLATFORM_NAME\" > \"$1\"\n".getBytes());
        sh.setExecutable(true);
        String cmd = sh.getPath() + " " + out.getPath();
        Alert alert = alertOnService(n);
        assertEquals(cmd + " executed and reported exit value of 0",
                     script(cmd).execute(alert, INFO));
        // "def" + n comes from the alert definition's name. "plat" + n is reached from the
        // definition's service, through its server, to its platform.
        assertEquals("def" + n + "|plat" + n, new String(Files.readAllBytes(out.toPath())).trim());
        // A script that writes more than a pipe holds, on both outputs, still runs to its end.
        File loud = new File(dir, "loud.sh");
        // Each head call writes 1,000,000 zero bytes, first to stdout and then to stderr. The
        // second write can only finish if stderr is read as well as stdout.
        Files.write(loud.toPath(), "#!/bin/sh\n/usr/bin/head -c 1000000 /dev/zero\n/usr/bin/head -c 1000000 /dev/zero >&2\n".getBytes());
        loud.setExecutable(true);
        assertEquals(loud.getPath() + " executed and reported exit value of 0",
                     script(loud.getPath()).execute(alert, INFO));
        // A script that cannot be launched gives the failure as the result.
        String res = script("/no/such/script.sh").execute(alert, INFO);
        assertTrue(res, res.startsWith("Cannot run program \"/no/such/script.sh\""));
    }
}
