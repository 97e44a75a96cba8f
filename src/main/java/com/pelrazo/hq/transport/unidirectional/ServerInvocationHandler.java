package com.pelrazo.hq.transport.unidirectional;

import java.util.concurrent.LinkedBlockingQueue;

import org.hyperic.hq.transport.util.AsynchronousInvocationHandler;
import org.jboss.remoting.InvocationRequest;
import org.jboss.remoting.InvocationResponse;
import org.jboss.remoting.ServerInvoker;

/**
 * Runs one request fetched by the polling agent on the agent's local server invoker, and queues
 * the result (or the exception it threw) as a response under the request's session id, so the
 * poller sends it back to the server.
 */
public class ServerInvocationHandler
    extends AsynchronousInvocationHandler {
    private final ServerInvoker _invoker;
    private final InvocationRequest _request;
    private final LinkedBlockingQueue _responseQueue;

    public ServerInvocationHandler(ServerInvoker invoker,
                                   InvocationRequest request,
                                   LinkedBlockingQueue responseQueue) {
        super(false);
        _invoker = invoker;
        _request = request;
        _responseQueue = responseQueue;
    }

    public void handleInvocation() throws Exception {
        Object result;
        boolean isException;
        try {
            result = _invoker.invoke(_request);
            isException = false;
        } catch (Throwable t) {
            result = t;
            isException = true;
        }
        _responseQueue.put(new InvocationResponse(_request.getSessionId(),
                                                  result, isException, null));
    }
}
