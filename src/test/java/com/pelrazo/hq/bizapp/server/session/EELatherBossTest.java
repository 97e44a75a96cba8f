/*
 * Drives the lather dispatcher bean through its local home against the booted host fixture. Agent
 * tokens come from agents saved by newAgent, each call gets a fresh context from ctx, and report
 * builds the one-stat payload of rtSendReport. The tests cover a report from a known agent
 * arriving on the response-time JMS queue, the refusal messages for unknown agents, wrong argument
 * classes and unknown commands, other commands handed to the base dispatcher, and the JMS
 * connection a dispatch opens being closed by remove.
 */
package com.pelrazo.hq.bizapp.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerRegistry;
import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.bizapp.shared.lather.SecureAgentLatherValue;
import org.hyperic.hq.product.RtStat;
import org.hyperic.lather.LatherContext;
import org.hyperic.lather.LatherRemoteException;
import org.hyperic.lather.LatherValue;
import org.hyperic.lather.NullLatherValue;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.bizapp.shared.EELatherBossLocal;
import com.pelrazo.hq.bizapp.shared.EELatherBossUtil;
import com.pelrazo.hq.bizapp.shared.lather.RtSendReport_args;
import com.pelrazo.hq.test.HostFixture;

public class EELatherBossTest {
    /**
     * Counter that, together with the nano time, keeps every agent token distinct across the tests
     * of this class.
     */
    private static int seq;

    @BeforeClass
    public static void boot() {
        HostFixture.boot();
    }

    private static String newAgent() {
        Agent a = new Agent();
        a.setAddress("127.0.0.1");
        a.setPort(2144);
        a.setAgentToken("token-" + (++seq) + "-" + System.nanoTime());
        return HostFixture.save(a).getAgentToken();
    }

    private static LatherContext ctx() {
        LatherContext c = new LatherContext();
        c.setCallerIP("127.0.0.1");
        return c;
    }

    private static RtSendReport_args report(String token, int count) {
        RtSendReport_args args = new RtSendReport_args();
        args.setAgentToken(token);
        ArrayList<RtStat> stats = new ArrayList<RtStat>();
        RtStat s = new RtStat();
        s.setCount(count);
        stats.add(s);
        args.setReport(stats);
        return args;
    }

    /**
     * Returns the message of the LatherRemoteException the call must throw; the return after fail
     * is never reached because fail throws.
     */
    private static String refusal(EELatherBossLocal boss, String method, LatherValue arg) {
        try {
            boss.dispatch(ctx(), method, arg);
            fail(method + " was not refused");
            return null;
        } catch (LatherRemoteException e) {
            return e.getMessage();
        }
    }

    /**
     * Counts the clients connected to the embedded ActiveMQ broker named hq, so a JMS connection
     * opening or closing shows as a change of one.
     */
    private static int brokerClients() throws Exception {
        return BrokerRegistry.getInstance().lookup("hq").getBroker().getClients().length;
    }

    @Test
    public void reportFromKnownAgentReachesTheRtQueue() throws Exception {
        String token = newAgent();
        ConnectionFactory cf = (ConnectionFactory) new InitialContext().lookup("java:/ConnectionFactory");
        Connection conn = cf.createConnection();
        try {
            Session s = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = s.createConsumer(s.createQueue("queue/monitorRtQueue"));
            conn.start();
            EELatherBossLocal boss = EELatherBossUtil.getLocalHome().create();
            assertSame(NullLatherValue.INSTANCE, boss.dispatch(ctx(), "rtSendReport", report(token, 42)));
            // Other tests' reports may wait on the queue too: this one is found by its count.
            ObjectMessage m;
            do {
                // receive returns null after 10 seconds without a message, which makes the loop
                // condition throw and fails the test instead of waiting forever.
                m = (ObjectMessage) consumer.receive(10000);
            } while (((RtStat) ((ArrayList<?>) m.getObject()).get(0)).getCount() != 42);
        } finally {
            conn.close();
        }
    }

    @Test
    public void refusalsAndRuntimeFailures() throws Exception {
        EELatherBossLocal boss = EELatherBossUtil.getLocalHome().create();
        // A value without an agent token and a token no agent holds get the same refusal.
        assertEquals("Unauthorized agent denied", refusal(boss, "rtSendReport", new NullLatherValue()));
        assertEquals("Unauthorized agent denied", refusal(boss, "rtSendReport", report("no-such-token", 1)));
        // A secure value of another class from a known agent fails inside the command.
        SecureAgentLatherValue wrong = new SecureAgentLatherValue();
        wrong.setAgentToken(newAgent());
        // Only the prefix is checked, since the rest of the message comes from the failure inside
        // the command.
        assertTrue(refusal(boss, "rtSendReport", wrong).startsWith("Runtime exception: "));
        assertEquals("Runtime exception: Unknown method 'noSuchCommand'",
                     refusal(boss, "noSuchCommand", new NullLatherValue()));
    }

    @Test
    public void hostCommandsGoToTheBaseDispatcher() throws Exception {
        EELatherBossLocal boss = EELatherBossUtil.getLocalHome().create();
        LatherValue arg = new LatherValue();
        // ping must hand back the very argument instance it was given.
        assertSame(arg, boss.dispatch(ctx(), "ping", arg));
    }

    @Test
    public void removeClosesTheJmsConnection() throws Exception {
        EELatherBossLocal boss = EELatherBossUtil.getLocalHome().create();
        int before = brokerClients();
        // The first rtSendReport on a new bean adds one broker client, and remove takes it away
        // again.
        boss.dispatch(ctx(), "rtSendReport", report(newAgent(), 1));
        assertEquals(before + 1, brokerClients());
        boss.remove();
        assertEquals(before, brokerClients());
    }
}
