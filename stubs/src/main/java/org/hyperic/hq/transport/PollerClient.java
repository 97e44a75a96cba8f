// Stand-in for the host: the agent-side client that polls the server for requests.
package org.hyperic.hq.transport;

import org.jboss.remoting.InvokerLocator;

public interface PollerClient {
    void start();

    void stop() throws InterruptedException;

    void updateAgentToken(String agentToken);

    InvokerLocator getRemoteEndpointLocator();
}
