/*
 * Runs the unidirectional transport end to end in one JVM. setUp starts the poller server, serves
 * CalcImpl through a Remoting server on a second free port and builds the proxy factory. Each test
 * saves an agent row with a fresh token and, where replies are needed, starts a PollerClientImpl
 * polling with that token. Sync calls return results or the agent's exception, one-way calls land
 * in NOTES, and requests that no client fetches time out or age out.
 */
package com.pelrazo.hq.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.appdef.server.session.AgentManagerEJBImpl;
import org.hyperic.hq.transport.util.AsynchronousInvoker;
import org.hyperic.hq.transport.util.TimeoutException;
import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.InvokerRegistry;
import org.jboss.remoting.transport.ClientInvoker;
import org.jboss.remoting.transport.http.ssl.HTTPSClientInvoker;
import org.jboss.remoting.transporter.TransporterServer;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;
import com.pelrazo.hq.transport.unidirectional.PollerService;
import com.pelrazo.hq.transport.unidirectional.PollerServiceImpl;
import com.pelrazo.hq.transport.unidirectional.ResponseHandler;

/**
 * A server and an agent in one JVM on 127.0.0.1: the server's PollerServerImpl over HTTP, the
 * agent's PollerClientImpl polling it, and the agent's service on a local Remoting server.
 */
public class UnidirectionalTransportTest {

    public static class CalcException extends Exception {
        public CalcException(String message) {
            super(message);
        }
    }

    /** The agent's service. */
    public interface Calc {
        int add(int a, int b) throws CalcException;

        void note(String s);
    }

    /**
     * Shared by every test. Each test waits for a note carrying its own agent token, so a note
     * left over from another test would fail its assertEquals.
     */
    static final BlockingQueue<String> NOTES = new LinkedBlockingQueue<String>();

    public static class CalcImpl implements Calc {
        public int add(int a, int b) throws CalcException {
            if (a < 0) {
                throw new CalcException("negative: " + a);
            }
            return a + b;
        }

        public void note(String s) {
            NOTES.add(s);
        }
    }

    private static final AtomicInteger SEQ = new AtomicInteger();
    private static int pollerPort;
    private static int agentPort;
    private static AgentProxyFactoryImpl factory;

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty(ResponseHandler.RESPONSE_WAIT_TIME, "1");
        System.setProperty(PollerClientImpl.CONNECT_INTERVAL, "200");
        HostFixture.boot();
        pollerPort = freePort();
        new PollerServerImpl("127.0.0.1", pollerPort).start();
        agentPort = freePort();
        TransporterServer.createTransporterServer(
            new InvokerLocator("http://127.0.0.1:" + agentPort), new CalcImpl(), Calc.class.getName());
        AsynchronousInvoker serverInvoker = new AsynchronousInvoker(2);
        serverInvoker.start();
        factory = new AgentProxyFactoryImpl(serverInvoker);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS choose an unused port, and the socket is closed so that the server
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** An agent row in the host's database, read back through the host's agent manager. */
    private static Agent agent(boolean unidirectional) throws Exception {
        Agent a = new Agent();
        a.setAddress("127.0.0.1");
        a.setPort(agentPort);
        a.setAgentToken("token-" + SEQ.incrementAndGet() + "-" + System.nanoTime());
        a.setUnidirectional(unidirectional);
        HostFixture.save(a);
        // Reads the agent back through the agent manager by token, so tests use the stored row
        // rather than the object built here.
        return AgentManagerEJBImpl.getOne().getAgent(a.getAgentToken());
    }

    private static PollerClientImpl poll(String token) {
        // The third argument selects HTTPS; securePollerUsesHttpsInvokerInClientMode passes true
        // and gets an https locator.
        PollerClientImpl client = new PollerClientImpl(
            InetSocketAddress.createUnresolved("127.0.0.1", pollerPort), null, false, 100, token, 2);
        client.start();
        return client;
    }

    @Test
    public void syncCallReturnsAgentResult() throws Exception {
        Agent agent = agent(true);
        PollerClientImpl client = poll(agent.getAgentToken());
        try {
            Calc calc = (Calc) factory.createSyncService(agent, Calc.class);
            assertEquals(5, calc.add(2, 3));
        } finally {
            client.stop();
        }
    }

    @Test
    public void agentExceptionReachesCallerAndAsyncCallsAreDelivered() throws Exception {
        Agent agent = agent(true);
        PollerClientImpl client = poll(agent.getAgentToken());
        try {
            Calc calc = (Calc) factory.createSyncService(agent, Calc.class);
            try {
                calc.add(-1, 1);
                fail("no exception");
            } catch (CalcException e) {
                assertEquals("negative: -1", e.getMessage());
            }
            Calc async = (Calc) factory.createAsyncService(agent, Calc.class, true);
            String note = "async-" + agent.getAgentToken();
            async.note(note);
            assertEquals(note, NOTES.poll(10, TimeUnit.SECONDS));

            // an agent that listens itself is reached by the host's factory
            Calc direct = (Calc) factory.createSyncService(agent(false), Calc.class);
            // agent(false) is not unidirectional. It has the same address and agentPort where
            // CalcImpl is served, and no poller client runs for its token.
            assertEquals(7, direct.add(3, 4));
        } finally {
            client.stop();
        }
    }

    @Test
    public void unansweredRequestsTimeOutOrAgeOut() throws Exception {
        Agent agent = agent(true);
        // No client polls this token, so the sync call gets no answer. It must throw
        // TimeoutException within 5 seconds, after which its request is no longer queued.
        Calc calc = (Calc) factory.createSyncService(agent, Calc.class);
        long start = System.currentTimeMillis();
        try {
            calc.add(1, 1);
            fail("no timeout");
        } catch (TimeoutException e) {
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        PollerServiceImpl poller = PollerServiceImpl.getInstance();
        assertTrue("request withdrawn", poller.retrieveRequests(agent.getAgentToken()).isEmpty());

        // an asynchronous request nobody fetches stays queued until it is aged out
        ((Calc) factory.createAsyncService(agent, Calc.class, false)).note("never");
        Map aged = null;
        // Up to 50 rounds, 50 ms apart, allow for the asynchronous call reaching the queue late.
        // Each round checks that the request is not aged out at the current time, then ages it out
        // at a time REQUEST_TIMEOUT + 1000 ms ahead.
        for (int i = 0; i < 50 && (aged == null || aged.isEmpty()); i++) {
            Thread.sleep(50);
            assertFalse(poller.removeAgedOutRequests(System.currentTimeMillis())
                .containsKey(agent.getAgentToken()));
            aged = poller.removeAgedOutRequests(
                System.currentTimeMillis() + PollerService.REQUEST_TIMEOUT + 1000);
        }
        // The map is keyed by agent token, and this agent's entry holds the one note request.
        assertEquals(1, ((java.util.Collection) aged.get(agent.getAgentToken())).size());
        assertTrue(poller.retrieveRequests(agent.getAgentToken()).isEmpty());
    }

    @Test
    public void newAgentTokenTakesEffect() throws Exception {
        Agent agent = agent(true);
        // A client with a null token fetches nothing, so the note stays queued until
        // updateAgentToken; the assertNull below waits 500 ms to show that.
        PollerClientImpl client = poll(null);
        try {
            String note = "update-" + agent.getAgentToken();
            ((Calc) factory.createAsyncService(agent, Calc.class, false)).note(note);
            assertNull("fetched without a token", NOTES.poll(500, TimeUnit.MILLISECONDS));
            client.updateAgentToken(agent.getAgentToken());
            assertEquals(note, NOTES.poll(10, TimeUnit.SECONDS));
            assertEquals(9, ((Calc) factory.createSyncService(agent, Calc.class)).add(4, 5));
        } finally {
            client.stop();
        }
    }

    @Test
    public void securePollerUsesHttpsInvokerInClientMode() throws Exception {
        // No server is contacted: only the locator and a client invoker are built.
        PollerClientImpl client = new PollerClientImpl(
            InetSocketAddress.createUnresolved("127.0.0.1", pollerPort), null, true, 100, null, 1);
        InvokerLocator locator = client.getRemoteEndpointLocator();
        assertEquals("https", locator.getProtocol());
        Map config = new HashMap();
        // The JDK's own cacerts store with its default password is enough to create the HTTPS
        // invoker.
        config.put("org.jboss.remoting.trustStore",
            System.getProperty("java.home") + "/lib/security/cacerts");
        config.put("org.jboss.remoting.trustStorePassword", "changeit");
        ClientInvoker invoker = InvokerRegistry.createClientInvoker(locator, config);
        try {
            assertTrue(invoker instanceof HTTPSClientInvoker);
            // The map checked is the one passed in, so the client-mode entry must be added while
            // the invoker is created.
            assertEquals("true", config.get("org.jboss.remoting.socket.useClientMode"));
        } finally {
            // Destroyed in finally so the registry does not keep the invoker.
            InvokerRegistry.destroyClientInvoker(locator, config);
        }
    }
}
