package com.pelrazo.hq.transport;

import com.pelrazo.hq.transport.unidirectional.TransportClientFactory;

import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.transport.util.AsynchronousInvoker;
import org.hyperic.hq.transport.util.HQInvokerLocator;
import org.hyperic.hq.transport.util.MessageDeliveryOptions;
import org.jboss.remoting.InvokerRegistry;
import org.jboss.remoting.transporter.TransporterClient;

/**
 * Adds the "unidirectional" protocol on top of the parent factory; agents whose isUnidirectional
 * is false are handed to the parent unchanged.
 */
public class AgentProxyFactoryImpl 
    extends org.hyperic.hq.transport.AgentProxyFactoryImpl {
    
    /**
     * Constructs the factory object.
     */
    public AgentProxyFactoryImpl(AsynchronousInvoker asyncInvoker) {
        super(asyncInvoker);
        
        // register the transport client factory with the invoker registry
        TransportClientFactory.initialize(getAsynchronousInvoker());
        InvokerRegistry.registerInvokerFactories(
            TransportClientFactory.TRANSPORT_PROTOCOL, TransportClientFactory.class, null);     
    }
    
    /**
     * Creates a synchronous service proxy for the service.
     * 
     * @param agent represents the agent to be contacted
     * @param serviceInterface represents the interface for the service
     * @return the service proxy
     */
    public Object createSyncService(final Agent agent, final Class serviceInterface)
        throws Exception {
        
        // use the parent implementation if we are not unidirectional
        if (!agent.isUnidirectional()) {
            return super.createSyncService(agent, serviceInterface);
        }
        
        final String address = agent.getAddress();
        final int port = agent.getPort();
        final String agentToken = agent.getAgentToken();
        // The protocol name must match the one registered in the constructor, or Remoting has no
        // client factory for this locator.
        final HQInvokerLocator invokerLocator = new HQInvokerLocator(
            TransportClientFactory.TRANSPORT_PROTOCOL, address, port, null, null, agentToken);
        // Only the delivery options differ between the synchronous and asynchronous proxies;
        // address, port and token are taken the same way.
        invokerLocator.setMessageDeliveryOptions(MessageDeliveryOptions.newSynchronousInstance());
        
        return TransporterClient.createTransporterClient(
            invokerLocator, serviceInterface);
    }

    /**
     * Creates an asychronous service proxy for the service.
     * 
     * @param agent represents the agent to be contacted
     * @param serviceInterface represents the interface for the service
     * @param guaranteed indicates if message delivery should be guaranteed
     * @return the service proxy
     */
    public Object createAsyncService(final Agent agent, 
                                     final Class serviceInterface, 
                                     final boolean guaranteed) 
        throws Exception {
        
        // use the parent implementatin if we are not unidirectional
        if (!agent.isUnidirectional()) {
            return super.createAsyncService(agent, serviceInterface, guaranteed);
        }
        
        final String address = agent.getAddress();
        final int port = agent.getPort();
        final String agentToken = agent.getAgentToken();
        final HQInvokerLocator invokerLocator = new HQInvokerLocator(
            TransportClientFactory.TRANSPORT_PROTOCOL, address, port, null, null, agentToken);
        // The guaranteed flag travels to the transport only through these delivery options.
        invokerLocator.setMessageDeliveryOptions(
            MessageDeliveryOptions.newAsynchronousInstance(guaranteed));
        
        return TransporterClient.createTransporterClient(
            invokerLocator, serviceInterface);
    }
}
