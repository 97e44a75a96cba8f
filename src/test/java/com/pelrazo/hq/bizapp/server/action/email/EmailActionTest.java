/*
 * Tests EmailAction's choice of recipients and its config schema. user and role save subjects and
 * roles; role attaches one all-day calendar for each kind given. action builds an initialized
 * action over a comma-separated list of role ids, in either email or SMS mode. recipients flattens
 * lookupEmailAddr into sorted "address name html" strings, so the assertions do not depend on map
 * order. Since no SMTP host is configured, execute only reports which roles it would have
 * notified.
 */
package com.pelrazo.hq.bizapp.server.action.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.bizapp.server.action.email.EmailRecipient;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.server.session.RoleCalendar;
import org.hyperic.hq.common.server.session.Calendar;
import org.hyperic.hq.common.server.session.CalendarEntry;
import org.hyperic.hq.events.ActionExecutionInfo;
import org.hyperic.hq.events.server.session.Alert;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.hq.events.server.session.AlertableRoleCalendarType;
import org.hyperic.hq.host.HostDb;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.InvalidOptionValueException;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

public class EmailActionTest {
    /**
     * Appended to role names so roles made by different tests stay distinct.
     */
    private static int seq;

    @BeforeClass
    public static void boot() {
        HostFixture.boot();
    }

    private static AuthzSubject user(String name, String email, String sms) {
        AuthzSubject s = new AuthzSubject();
        s.setName(name);
        s.setEmailAddress(email);
        s.setSMSAddress(sms);
        // Every subject asks for HTML mail, but the SMS assertions show false for each recipient,
        // so the HTML choice only applies to email addresses.
        s.setHtmlEmail(true);
        return HostFixture.save(s);
    }

    /** A role of the subjects with all-day calendars of the given kinds; returns its id. */
    private static String role(String name, AuthzSubject[] subjects, AlertableRoleCalendarType... kinds) {
        // Roles, calendars and entries are saved in one transaction; each calendar is saved before
        // the RoleCalendar that refers to it, and the role is saved last together with its
        // calendar links.
        return HostFixture.tx(() -> {
            Role r = new Role();
            r.setName(name);
            for (AuthzSubject s : subjects) r.getSubjects().add(s);
            for (AlertableRoleCalendarType kind : kinds) {
                Calendar c = new Calendar();
                c.setName(name + " " + kind);
                CalendarEntry e = new CalendarEntry();
                e.setCalendar(c);
                e.setStartTime(0);
                // The entry spans 0 to 1440 (24 * 60), a whole day counted in minutes, so the
                // role's calendar covers whatever time the test runs at. A role given no kinds,
                // like dev, gets no calendars at all and is still notified.
                e.setEndTime(24 * 60);
                c.getEntries().add(e);
                HostDb.session().save(c);
                RoleCalendar rc = new RoleCalendar();
                rc.setRole(r);
                rc.setCalendar(c);
                rc.setType(kind);
                r.getCalendars().add(rc);
            }
            HostDb.session().save(r);
            return r.getId().toString();
        });
    }

    private static EmailAction action(String names, boolean sms) throws Exception {
        ConfigResponse c = new ConfigResponse();
        // Each action in this test is built with listType "3", the value the schema test below
        // accepts, so names is read as a list of role ids.
        c.setValue("listType", "3");
        c.setValue("names", names);
        // The sms flag picks which address of each subject is used: the email address when false,
        // the SMS address when true.
        c.setValue("sms", String.valueOf(sms));
        EmailAction a = new EmailAction();
        a.init(c);
        return a;
    }

    /** "address name html" of each recipient, with the subject it stands for. */
    private static List<String> recipients(EmailAction a) throws Exception {
        List<String> res = new ArrayList<String>();
        // lookupEmailAddr maps each EmailRecipient to the subject it was taken from; the loop
        // turns each entry into one "address name html" string.
        for (Iterator<?> it = a.lookupEmailAddr().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
            EmailRecipient r = (EmailRecipient) e.getKey();
            res.add(r.getAddress().getAddress() + " " + ((AuthzSubject) e.getValue()).getName() + " " + r.useHtml());
        }
        // Sorting removes any dependence on the map's iteration order.
        java.util.Collections.sort(res);
        return res;
    }

    @Test
    public void rolesThatCanBeNotifiedNowGetTheAlert() throws Exception {
        int n = ++seq;
        AuthzSubject u1 = user("u1", "e1@x.org", "s1@x.org");
        AuthzSubject u2 = user("u2", "e2@x.org", "s2@x.org");
        AuthzSubject u3 = user("u3", "e1@x.org", "s3@x.org");
        AuthzSubject u4 = user("u4", "e4@x.org", "s4@x.org");
        String ops = role("ops" + n, new AuthzSubject[] { u1, u2 }, AlertableRoleCalendarType.ALERTABLE);
        // Not alertable now beats alertable now.
        String off = role("off" + n, new AuthzSubject[] { u4 },
                          AlertableRoleCalendarType.ALERTABLE, AlertableRoleCalendarType.NOT_ALERTABLE);
        String dev = role("dev" + n, new AuthzSubject[] { u2, u3 });
        String names = ops + "," + off + "," + dev;

        // u2 is in two roles and u3 shares u1's address: each address once, the first subject kept.
        assertEquals("[e1@x.org u1 true, e2@x.org u2 true]", recipients(action(names, false)).toString());
        // In SMS mode u3 has an address of its own, s3, so it is kept. u4 is still left out
        // because its role's NOT_ALERTABLE calendar applies.
        assertEquals("[s1@x.org u1 false, s2@x.org u2 false, s3@x.org u3 false]",
                     recipients(action(names, true)).toString());

        // No SMTP host is configured: nothing is sent, the log names the roles notified.
        AlertDefinition d = new AlertDefinition();
        d.setName("def" + n);
        Alert alert = new Alert();
        alert.setAlertDefinition(d);
        ActionExecutionInfo info = new ActionExecutionInfo("short", "long");
        // The result lists the notified roles in the order given in names, leaving out off. The
        // SMS form starts with a different prefix.
        assertEquals("Notified roles: ops" + n + ", dev" + n, action(names, false).execute(alert, info));
        assertEquals("SMS roles: ops" + n + ", dev" + n, action(names, true).execute(alert, info));
    }

    @Test
    public void configSchemaLimits() throws Exception {
        // Checks the schema's option limits without building an action.
        ConfigSchema schema = new EmailAction().getConfigSchema();
        // 0, 4 and a non-numeric value are each refused for listType.
        for (String bad : new String[] { "0", "4", "x" }) {
            try {
                schema.getOption("listType").checkOptionIsValid(bad);
                fail("listType " + bad + " accepted");
            } catch (InvalidOptionValueException e) {
                // refused
            }
        }
        schema.getOption("listType").checkOptionIsValid("3");
        schema.getOption("names").checkOptionIsValid("");
        // The sms option's default parses to false, so an action configured without sms sends
        // email.
        assertFalse(Boolean.parseBoolean(schema.getOption("sms").getDefault()));
    }
}
