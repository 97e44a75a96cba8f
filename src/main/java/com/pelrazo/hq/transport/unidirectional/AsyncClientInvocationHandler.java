/*
 * Carries one agent-bound request through an asynchronous invoker. The token and request are saved
 * along with the superclass state, and when the handler runs, the request is handed to the poller
 * service's shared queue for that agent.
 */
package com.pelrazo.hq.transport.unidirectional;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.hyperic.hq.transport.util.AsynchronousInvocationHandler;
import org.jboss.remoting.InvocationRequest;

public class AsyncClientInvocationHandler
    extends AsynchronousInvocationHandler {
    private String _agentToken;
    private InvocationRequest _in;

    public AsyncClientInvocationHandler() {
    }

    public AsyncClientInvocationHandler(String agentToken,
                                        InvocationRequest in,
                                        boolean guaranteed) {
        super(guaranteed);
        _agentToken = agentToken;
        _in = in;
    }

    public void handleInvocation() throws Exception {
        PollerServiceImpl.getInstance().invoke(_agentToken, _in);
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        // Fields are read back in the same order writeExternal writes them, superclass state
        // first; changing one order without the other breaks deserialization.
        super.readExternal(in);
        _agentToken = (String) in.readObject();
        _in = (InvocationRequest) in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(_agentToken);
        out.writeObject(_in);
    }
}
