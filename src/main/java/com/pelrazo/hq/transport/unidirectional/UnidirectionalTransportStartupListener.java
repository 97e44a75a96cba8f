/*
 * Once the application has started, schedules a daily task that asks the poller service to drop
 * request queues whose agent tokens the agent manager no longer confirms. Each run creates a fresh
 * verifier. The poller service checks a snapshot of the queued tokens with it, then removes the
 * stale ones in one locked step.
 */
package com.pelrazo.hq.transport.unidirectional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.server.session.AgentManagerEJBImpl;
import org.hyperic.hq.appdef.shared.AgentManagerLocal;
import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.application.StartupListener;

public class UnidirectionalTransportStartupListener
    implements StartupListener {

    private final Log _log =
        LogFactory.getLog(UnidirectionalTransportStartupListener.class);

    private static class AgentVerifier implements AgentVerificationStrategy {

        private final AgentManagerLocal _agentManager =
            AgentManagerEJBImpl.getOne();

        public AgentVerifier() {}

        public boolean agentExists(String agentToken) {
            // An agent counts as existing exactly when the manager reports its token as not
            // unique; a true answer from the manager leads to that token's queue being removed.
            return !_agentManager.isAgentTokenUnique(agentToken);
        }
    }

    /*
     * Removes queued messages for agents that no longer exist.
     */
    private class RemoveOldAgentMessagesRunnable
        implements Runnable {

        public void run() {
            _log.info("Removing old agent messages from the unidirectional" +
                      " poller service invocation queue.");
            AgentVerifier verifier = new AgentVerifier();
            boolean foundOldMessages =
                PollerServiceImpl.getInstance().removeOldAgentMessages(verifier);

            _log.info("Found old agent messages to remove=" + foundOldMessages);
        }
    }

    public void hqStarted() {

        // One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000. It serves as both the first
        // delay and the gap between runs.
        long period = 1000L * 60 * 60 * 24;

        _log.info("Scheduling old agent messages to be removed from the " +
                  "unidirectional poller service invocation queue every 24" +
                  " hours");

        HQApp.getInstance().getScheduler().
            scheduleWithFixedDelay(new RemoveOldAgentMessagesRunnable(), period, period);
    }
}
