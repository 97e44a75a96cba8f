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

    public synchronized AgentConnection agentConnected(String method, String connIp,
                                                       Integer agentId) {
        AgentConnection conn = new AgentConnection(method, connIp, agentId);
        connected.add(conn);
        return conn;
    }

    public synchronized void disconnectAgent(AgentConnection conn) {
        connected.remove(conn);
    }

    /** One open connection: the method called, the caller's address, the agent if known. */
    public static class AgentConnection {
        private final String method;
        private final String connIp;
        private final Integer agentId;
        private final long connectTime;

        AgentConnection(String method, String connIp, Integer agentId) {
            this.method = method;
            this.connIp = connIp;
            this.agentId = agentId;
            this.connectTime = System.currentTimeMillis();
        }

        public String getMethod() {
            return method;
        }

        public String getConnIp() {
            return connIp;
        }

        public Integer getAgentId() {
            return agentId;
        }

        public long getConnectTime() {
            return connectTime;
        }
    }
}
