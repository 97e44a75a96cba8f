/*
 * Checks that SyslogAction turns one alert into a single SEVERE java.util.logging record and
 * returns a short summary. The test saves a resource, a definition and an alert in one
 * transaction, adds a handler to the action's logger that collects records, sets meta, product and
 * version, and then compares both the returned string and the text of the one record.
 */
package com.pelrazo.hq.bizapp.server.action.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.events.ActionExecutionInfo;
import org.hyperic.hq.events.server.session.Alert;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.hq.host.HostDb;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

public class SyslogActionTest {
    @Test
    public void alertIsLoggedAsOneDbLine() throws Exception {
        // Booted inside the test because the class has no @BeforeClass.
        HostFixture.boot();
        Alert alert = HostFixture.tx(() -> {
            ResourceType t = new ResourceType();
            t.setName("svc type");
            t.setAppdefType(3);
            HostDb.session().save(t);
            Resource r = new Resource();
            r.setName("web server 1");
            r.setResourceType(t);
            // The instance id is set, but the expected log text below does not show it.
            r.setInstanceId(31);
            HostDb.session().save(r);
            AlertDefinition d = new AlertDefinition();
            d.setName("High load");
            d.setPriority(3);
            d.setResource(r);
            HostDb.session().save(d);
            Alert a = new Alert();
            a.setAlertDefinition(d);
            HostDb.session().save(a);
            return a;
        });
        // The handler is attached to the logger named after SyslogAction and records every
        // LogRecord it receives, so the test can count them and read the level and message.
        final List<LogRecord> lines = new ArrayList<LogRecord>();
        Logger.getLogger(SyslogAction.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord r) { lines.add(r); }
            public void flush() {}
            public void close() {}
        });
        SyslogAction action = new SyslogAction();
        action.setMeta("meta");
        action.setProduct("prod");
        // These three setters form the "meta/prod/1.0" path that appears in both the result and
        // the log line.
        action.setVersion("1.0");
        // The host's engine calls its execute(alert, info), which reaches the module's.
        assertEquals("Syslog: High load logged to meta/prod/1.0",
                     action.execute(alert, new ActionExecutionInfo("short", "load 12 > 10")));
        assertEquals(1, lines.size());
        assertEquals(Level.SEVERE, lines.get(0).getLevel());
        // In the logged line, the spaces in the resource name "web server 1" become underscores.
        // The definition name follows a colon, and the long reason "load 12 > 10" follows " - ".
        assertEquals("DB_1 1 meta/prod/1.0 web_server_1 :High load - load 12 > 10",
                     lines.get(0).getMessage());
    }
}
