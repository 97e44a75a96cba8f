// Stand-in for the host: the agent manager.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.appdef.server.session.AgentConnections;

public interface AgentManagerLocal {
    Agent getAgent(String agentToken) throws AgentNotFoundException;

    boolean isAgentTokenUnique(String agentToken);

    AgentConnections.AgentConnection getAgentConnection(String method, String connIp,
                                                        Integer agentId);

    void disconnectAgent(AgentConnections.AgentConnection conn);
}
