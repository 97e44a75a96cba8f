/*
 * Serves the poller service over plain HTTP at the given host and port, and also exposes the input
 * stream service for clients that poll for it. The server is built in the constructor, and start
 * and stop only pass through to it.
 */
package com.pelrazo.hq.transport;

import com.pelrazo.hq.transport.unidirectional.PollerServiceImpl;

import org.hyperic.hq.transport.PollerServer;
import org.hyperic.hq.transport.util.InputStreamService;
import org.hyperic.hq.transport.util.InputStreamServiceImpl;
import org.hyperic.hq.transport.util.TransportUtils;
import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.transporter.TransporterServer;

/**
 * The local implementation of the <code>PollerServer</code> interface
 */
public class PollerServerImpl implements PollerServer {
    /**
     * Holds both handlers: the poller service as the main target, and the input stream service
     * registered under its interface name.
     */
    private final TransporterServer _server;
    
    public PollerServerImpl(final String hostName, final int port) throws Exception {
        final String transport = TransportUtils.getHttpTransport(false); // poller
																		// client
																		// does
																		// not
																		// communicate
																		// over
																		// ssl
        final InvokerLocator invokerLocator = new InvokerLocator(transport, hostName, port, null, null);
        _server = TransporterServer.createTransporterServer(invokerLocator, PollerServiceImpl.getInstance());
        
        // add in the additional capabilities that clients can poll for
        _server.addHandler(InputStreamServiceImpl.getInstance(), InputStreamService.class.getName());
    }

    public void start() throws Exception{
        _server.start();
    }

    public void stop() {
        _server.stop();
    }
}
