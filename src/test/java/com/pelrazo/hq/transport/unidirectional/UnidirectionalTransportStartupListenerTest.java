/*
 * Checks that the listener's daily task drops the queued requests of agent tokens with no stored
 * agent and keeps those of stored agents. The test starts the listener, saves one agent and queues
 * a one-way request for a known and an unknown token. It then builds the nested Runnable by
 * reflection and runs it directly.
 */
package com.pelrazo.hq.transport.unidirectional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.transport.util.TransportUtils;
import org.jboss.remoting.InvocationRequest;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

public class UnidirectionalTransportStartupListenerTest {

    @BeforeClass
    public static void boot() {
        HostFixture.boot();
    }

    private static InvocationRequest oneWay(String id) {
        InvocationRequest r = new InvocationRequest(id, "SUBSYSTEM", "arg", null, null, null);
        // Marked one-way, so invoke returns null without waiting for a reply, as the assertNulls
        // below check.
        TransportUtils.setOneWayInvocation(r);
        return r;
    }

    /** The listener's daily task, as the scheduler runs it. */
    private static Runnable dailyTask(UnidirectionalTransportStartupListener l) throws Exception {
        // The nested class is found by its binary name with '$', and its constructor takes the
        // enclosing listener. setAccessible allows the call even if the class is not public, and
        // renaming the class breaks this only at run time.
        Constructor<?> c = Class.forName(UnidirectionalTransportStartupListener.class.getName()
            + "$RemoveOldAgentMessagesRunnable")
            .getDeclaredConstructor(UnidirectionalTransportStartupListener.class);
        c.setAccessible(true);
        return (Runnable) c.newInstance(l);
    }

    @Test
    public void dailyTaskDropsQueuesOfUnknownAgents() throws Exception {
        UnidirectionalTransportStartupListener listener = new UnidirectionalTransportStartupListener();
        listener.hqStarted();

        // nanoTime keeps both tokens unique across runs against the same database.
        String known = "known-" + System.nanoTime();
        String unknown = "unknown-" + System.nanoTime();
        Agent agent = new Agent();
        agent.setAddress("127.0.0.1");
        agent.setPort(2144);
        agent.setAgentToken(known);
        agent.setUnidirectional(true);
        HostFixture.save(agent);

        PollerServiceImpl poller = PollerServiceImpl.getInstance();
        assertNull(poller.invoke(known, oneWay("k")));
        assertNull(poller.invoke(unknown, oneWay("u")));

        dailyTask(listener).run();

        assertTrue(poller.retrieveRequests(unknown).isEmpty());
        assertEquals(1, poller.retrieveRequests(known).size());
        // nothing left to drop: the known agent keeps its (now empty) queue
        assertFalse(poller.removeOldAgentMessages(t -> !t.startsWith("unknown-")));
    }
}
