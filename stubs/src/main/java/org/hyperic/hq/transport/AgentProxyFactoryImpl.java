// Stand-in for the host: the factory of proxies for services on an agent.
package org.hyperic.hq.transport;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.transport.util.AsynchronousInvoker;

public class AgentProxyFactoryImpl {
    private final AsynchronousInvoker _asyncInvoker;

    public AgentProxyFactoryImpl(AsynchronousInvoker asyncInvoker) {
        if (asyncInvoker == null) {
            throw new NullPointerException("async invoker is null");
        }
        _asyncInvoker = asyncInvoker;
    }

    public AsynchronousInvoker getAsynchronousInvoker() {
        return _asyncInvoker;
    }

    public Object createSyncService(Agent agent, Class serviceInterface) throws Exception {
        throw new UnsupportedOperationException("AgentProxyFactoryImpl.createSyncService");
    }

    public Object createAsyncService(Agent agent, Class serviceInterface, boolean guaranteed)
        throws Exception {
        throw new UnsupportedOperationException("AgentProxyFactoryImpl.createAsyncService");
    }
}
