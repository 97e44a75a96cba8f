package com.pelrazo.hq.transport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.transport.ClientFactory;
import org.jboss.remoting.transport.ClientInvoker;
import org.jboss.remoting.transport.http.ssl.HTTPSClientInvoker;

/**
 * An implementation of the <code>ClientFactory</code> interface for use
 * with secure sockets.
 */
public class SSLTransportClientFactory implements ClientFactory {
    /**
     * The transport protocol for this factory
     */
    public static final String TRANSPORT_PROTOCOL = "https";

    /**
     * Returns a client invoker instance
     * 
     * @param locator the invoker locator which contains the URI to which the calls will be invoked
     * @param config the configuration parameters for the client invoker
     * @return a transport client implementation
     */
    public ClientInvoker createClientInvoker(InvokerLocator locator, Map config)
        throws IOException {
        // A null config is replaced with a new map; a caller-supplied map is changed in place by
        // the put below.
        if (config == null) {
            config = new HashMap();
        }
        
        // ensure we use client mode
        config.put("org.jboss.remoting.socket.useClientMode", "true");
        
        // return the https invoker
        return new HTTPSClientInvoker(locator, config);
    }

    /**
     * Returns whether or not the client supports SSL
     * 
     * @return true since this is an HTTPS-only factory
     */
    public boolean supportsSSL() {
        // Always true, since every invoker built here is an HTTPS client invoker.
        return true;
    }
}
