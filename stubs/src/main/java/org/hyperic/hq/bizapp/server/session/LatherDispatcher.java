// Stand-in for the host: dispatches the agents' lather commands.
package org.hyperic.hq.bizapp.server.session;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.server.session.AgentManagerEJBImpl;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.lather.LatherContext;
import org.hyperic.lather.LatherRemoteException;
import org.hyperic.lather.LatherValue;

public class LatherDispatcher {
    protected Log log = LogFactory.getLog(LatherDispatcher.class);

    /** The commands whose argument must carry a known agent's token. */
    protected final Set secureCommands = new HashSet();

    public LatherDispatcher() {
        secureCommands.add("rtSendReport");
    }

    /** Refuses a token that no known agent has. */
    protected void validateAgent(LatherContext ctx, String agentToken)
        throws LatherRemoteException
    {
        try {
            AgentManagerEJBImpl.getOne().getAgent(agentToken);
        } catch (AgentNotFoundException e) {
            log.warn("Unauthorized agent from " + ctx.getCallerIP() + " denied");
            throw new LatherRemoteException("Unauthorized agent denied");
        }
    }

    /** True if the command must run inside a transaction. */
    public boolean methIsTransactional(String method) {
        return !nonTxCommands.contains(method);
    }

    public LatherValue dispatch(LatherContext ctx, String method, LatherValue arg)
        throws LatherRemoteException
    {
        if (method.equals("ping")) {
            return arg;
        }
        // A command the dispatcher does not know is a fault of the call.
        throw new IllegalArgumentException("Unknown method '" + method + "'");
    }

    /** Releases what the dispatcher holds. */
    public void destroy() {
    }

    /** The commands that touch no data of the server: the agent's ping. */
    protected final Set nonTxCommands = new HashSet();

    {
        nonTxCommands.add("ping");
    }
}
