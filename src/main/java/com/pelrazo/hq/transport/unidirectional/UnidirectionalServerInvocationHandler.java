package com.pelrazo.hq.transport.unidirectional;

import org.jboss.remoting.transporter.TransporterHandler;

/**
 * Accept marshalled requests from the unidirectional clients and dispatch
 * them to the PollerService implementation.
 */
public class UnidirectionalServerInvocationHandler
    extends TransporterHandler {

    /**
     * Ctor.  Pass the PollerService implementation to the TransporterHandler.
     */
    public UnidirectionalServerInvocationHandler() {
        // Every server-side call goes to the single shared PollerServiceImpl, so agents and
        // invokers use the same queues.
        super(PollerServiceImpl.getInstance());
    }
}
