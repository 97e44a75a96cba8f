// Stand-in for the host: the agent manager.
package org.hyperic.hq.appdef.server.session;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.appdef.shared.AgentManagerLocal;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;

public class AgentManagerEJBImpl implements AgentManagerLocal {
    public static AgentManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AgentManagerLocal.class, new AgentManagerEJBImpl());
    }

    public Agent getAgent(String agentToken) throws AgentNotFoundException {
        Agent a = (Agent) org.hyperic.hq.host.HostDb.session()
            .createQuery("from Agent where agentToken = ?")
            .setString(0, agentToken).uniqueResult();
        if (a == null) {
            throw new AgentNotFoundException("No agent with token " + agentToken);
        }
        return a;
    }

    public boolean isAgentTokenUnique(String agentToken) {
        throw new UnsupportedOperationException("AgentManagerEJBImpl.isAgentTokenUnique");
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
}
