// Stand-in for the host: the response-time commands of the agent that monitors a service.
package org.hyperic.hq.rt;

import java.util.List;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.appdef.server.session.Platform;
import org.hyperic.hq.appdef.server.session.Server;
import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.EncodingException;

/**
 * No agent process runs in the stand-in: what an agent is told to collect is kept for it in the
 * host's database (EAM_RT_AGENT_COLLECTION), and what it is asked is answered from there.
 */
public class RtAgentClient {
    private final Agent agent;

    private RtAgentClient(Agent agent) {
        this.agent = agent;
    }

    /** The client of the agent of the service's platform. */
    public static RtAgentClient forService(Service service) throws AgentNotFoundException {
        Server server = service.getServer();
        Platform platform = server == null ? null : server.getPlatform();
        Agent agent = platform == null ? null : platform.getAgent();
        if (agent == null) {
            throw new AgentNotFoundException("No agent for service " + service.getId());
        }
        return new RtAgentClient(agent);
    }

    public Agent getAgent() {
        return agent;
    }

    /** Tells the agent the response-time (endUser: end-user response-time) collection of a service. */
    public void updateCollection(Integer serviceId, ConfigResponse config, boolean endUser)
        throws PluginException {
        byte[] data;
        try {
            data = config.encode();
        } catch (EncodingException e) {
            throw new PluginException("Cannot send config: " + e.getMessage(), e);
        }
        HostDb.session().createSQLQuery("delete from EAM_RT_AGENT_COLLECTION"
            + " where AGENT_ID = ? and SERVICE_ID = ? and END_USER = ?")
            .setInteger(0, agent.getId().intValue()).setInteger(1, serviceId.intValue())
            .setBoolean(2, endUser).executeUpdate();
        HostDb.session().createSQLQuery("insert into EAM_RT_AGENT_COLLECTION"
            + " (AGENT_ID, SERVICE_ID, END_USER, CONFIG) values (?, ?, ?, ?)")
            .setInteger(0, agent.getId().intValue()).setInteger(1, serviceId.intValue())
            .setBoolean(2, endUser).setBinary(3, data).executeUpdate();
    }

    /** The collection config the agent was last told for the service; null if none. */
    public ConfigResponse getCollection(Integer serviceId, boolean endUser) throws PluginException {
        List rows = HostDb.session().createSQLQuery("select CONFIG from EAM_RT_AGENT_COLLECTION"
            + " where AGENT_ID = ? and SERVICE_ID = ? and END_USER = ?")
            .setInteger(0, agent.getId().intValue()).setInteger(1, serviceId.intValue())
            .setBoolean(2, endUser).list();
        if (rows.isEmpty()) {
            return null;
        }
        try {
            return ConfigResponse.decode((byte[]) rows.get(0));
        } catch (EncodingException e) {
            throw new PluginException("Bad config from agent: " + e.getMessage(), e);
        }
    }
}
