// Stand-in for the host: the agent manager.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.appdef.shared.AgentManagerLocal;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.hq.host.HostDb;

public class AgentManagerEJBImpl implements AgentManagerLocal {
    public static AgentManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AgentManagerLocal.class, new AgentManagerEJBImpl());
    }

    public Agent getAgent(String agentToken) throws AgentNotFoundException {
        Agent agent = findByAgentToken(agentToken);
        if (agent == null) {
            throw new AgentNotFoundException("No agent with token " + agentToken);
        }
        return agent;
    }

    /** True when no agent in the database holds the token. */
    public boolean isAgentTokenUnique(String agentToken) {
        return findByAgentToken(agentToken) == null;
    }

    public AgentConnections.AgentConnection getAgentConnection(String method, String connIp,
                                                               Integer agentId) {
        return AgentConnections.getInstance().agentConnected(method, connIp, agentId);
    }

    /** Closes the connection; a null one (never opened) is ignored. */
    public void disconnectAgent(AgentConnections.AgentConnection conn) {
        if (conn != null) {
            AgentConnections.getInstance().disconnectAgent(conn);
        }
    }

    private Agent findByAgentToken(String agentToken) {
        return (Agent) HostDb.session().createQuery("from Agent where agentToken = ?")
            .setString(0, agentToken).uniqueResult();
    }
}
