// Stand-in for the host: the factory of proxies for services on an agent.
package org.hyperic.hq.transport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.transport.util.AsynchronousInvocationHandler;
import org.hyperic.hq.transport.util.AsynchronousInvoker;
import org.hyperic.hq.transport.util.HQInvokerLocator;
import org.hyperic.hq.transport.util.TransportUtils;
import org.jboss.remoting.transporter.TransporterClient;

/**
 * The host's way to agents that listen themselves: the server calls the agent's address and port
 * over HTTP; an asynchronous call is handed to the asynchronous invoker and returns at once.
 */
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
        HQInvokerLocator locator = new HQInvokerLocator(TransportUtils.getHttpTransport(false),
            agent.getAddress(), agent.getPort().intValue(), null, null, agent.getAgentToken());
        return TransporterClient.createTransporterClient(locator, serviceInterface);
    }

    public Object createAsyncService(Agent agent, Class serviceInterface, final boolean guaranteed)
        throws Exception {
        final Object sync = createSyncService(agent, serviceInterface);
        return Proxy.newProxyInstance(serviceInterface.getClassLoader(),
            new Class[] { serviceInterface }, new InvocationHandler() {
                public Object invoke(Object proxy, final Method m, final Object[] args)
                    throws Throwable {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.invoke(sync, args);
                    }
                    _asyncInvoker.invoke(new AsynchronousInvocationHandler(guaranteed) {
                        public void handleInvocation() throws Exception {
                            m.invoke(sync, args);
                        }
                    });
                    return null;
                }
            });
    }
}
