/*
 * Builds client invokers for the unidirectional protocol, all sharing one static asynchronous
 * invoker. The static initialize must be called before createClientInvoker; until then, each new
 * invoker's constructor throws a NullPointerException on the missing asynchronous invoker.
 */
package com.pelrazo.hq.transport.unidirectional;

import java.io.IOException;
import java.util.Map;

import org.hyperic.hq.transport.util.AsynchronousInvoker;
import org.hyperic.hq.transport.util.HQInvokerLocator;
import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.transport.ClientFactory;
import org.jboss.remoting.transport.ClientInvoker;

/**
 * Creates client invokers for the unidirectional transport.
 */
public class TransportClientFactory
    implements ClientFactory {

    public static final String TRANSPORT_PROTOCOL = "unidirectional";
    /**
     * Each invoker copies this reference when it is built, so a later initialize call affects only
     * invokers created afterwards.
     */
    private static AsynchronousInvoker _invoker;

    /**
     * Initialize the factory with an asynchronous invoker.
     *
     * @param invoker that makes request asynchronously onto the server.
     */
    public static void initialize(AsynchronousInvoker invoker) {
        if (invoker == null) {
            throw new NullPointerException("async invoker is null");
        }
        _invoker = invoker;
    }

    public ClientInvoker createClientInvoker(InvokerLocator locator, Map config)
        throws IOException {

        // Only HQInvokerLocator carries the agent token and delivery options that the invoker
        // reads, so other locator types are rejected.
        if (!(locator instanceof HQInvokerLocator)) {
            throw new IllegalArgumentException(
                "Expected invoker locator of type: " +
                HQInvokerLocator.class.getName());
        }

        HQInvokerLocator unidirectionalLocator =
            (HQInvokerLocator) locator;

        return new UnidirectionalRemoteClientInvoker(unidirectionalLocator,
                                                     config, _invoker);
    }

    public boolean supportsSSL() {
        return false;
    }
}
