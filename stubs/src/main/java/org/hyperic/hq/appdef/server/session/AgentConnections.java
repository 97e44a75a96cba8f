// Stand-in for the host: the agent connections that are open now.
package org.hyperic.hq.appdef.server.session;

import java.util.HashSet;
import java.util.Set;

public class AgentConnections {
    private static final AgentConnections INSTANCE = new AgentConnections();

    private final Set connected = new HashSet();

    public static AgentConnections getInstance() {
        return INSTANCE;
    }

    /**
     * This stub drops connIp and agentId, which the host's AgentConnection also records.
     */
    public synchronized AgentConnection agentConnected(String method, String connIp,
                                                       Integer agentId) {
        AgentConnection conn = new AgentConnection(method);
        connected.add(conn);
        return conn;
    }

    public synchronized void disconnectAgent(AgentConnection conn) {
        connected.remove(conn);
    }

    /** One open connection, by the method called. */
    public static class AgentConnection {
        private final String method;

        AgentConnection(String method) {
            this.method = method;
        }

        public String getMethod() {
            return method;
        }

    }
}
