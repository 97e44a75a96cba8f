package com.pelrazo.hq.transport.unidirectional;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.hyperic.hq.transport.util.AsynchronousInvoker;
import org.hyperic.hq.transport.util.HQInvokerLocator;
import org.hyperic.hq.transport.util.MessageDeliveryOptions;
import org.hyperic.hq.transport.util.TransportUtils;
import org.jboss.remoting.AbstractInvoker;
import org.jboss.remoting.ConnectionFailedException;
import org.jboss.remoting.InvocationRequest;
import org.jboss.remoting.InvocationResponse;
import org.jboss.remoting.marshal.Marshaller;
import org.jboss.remoting.marshal.UnMarshaller;
import org.jboss.remoting.transport.ClientInvoker;

/**
 * This ClientInvoker enqueues invocation requests for an agent in the
 * PollerServiceImpl, from where the agent picks them up by polling.
 *
 * Asynchronous calls to invoke() return null; synchronous calls wait for the
 * agent's response.
 */
public class UnidirectionalRemoteClientInvoker
    extends AbstractInvoker
    implements ClientInvoker {

    /**
     * Never null. It receives every asynchronous delivery.
     */
    private final AsynchronousInvoker _invoker;

    /**
     * Ctor.
     *
     * @param locator invoker locator
     * @param config configuration options
     * @param invoker Asynchronous invoker that makes request asynchronously
     *                onto the server.
     */
    public UnidirectionalRemoteClientInvoker(HQInvokerLocator locator,
                                             Map config,
                                             AsynchronousInvoker invoker) {
        super(locator, config);

        if (invoker == null) {
            throw new NullPointerException("async invoker is null");
        }

        _invoker = invoker;
    }

    /**
     * There is nothing to connect. Requests are only handed to the poller queue, so connection,
     * lease and marshaller methods do nothing.
     */
    public void connect() throws ConnectionFailedException {
        // do nothing
    }

    public void disconnect() {
        // do nothing
    }

    public void establishLease(String sessionID, Map configuration,
                               long leasePeriod) throws Throwable {
        // do nothing
    }

    public long getLeasePeriod(String sessionID) {
        return -1;
    }

    /**
     * Null because requests are passed as objects to the poller service, not marshalled here.
     */
    public Marshaller getMarshaller() {
        return null;
    }

    public UnMarshaller getUnMarshaller() {
        return null;
    }

    /**
     * Invoke the method channelled through the server using the proxy object.
     * If the delivery is asynchronous, the call is handed to the asynchronous
     * invoker and we return immediately.  Otherwise, we wait for the agent's
     * response.
     *
     * @param in the invocation request
     *
     * @return null or the results from calling the method
     *
     * @throws Throwable any runtime exception resulting from calling the
     *                   method
     */
    public Object invoke(InvocationRequest in) throws Throwable {

        HQInvokerLocator locator = (HQInvokerLocator) getLocator();
        MessageDeliveryOptions options = locator.getMessageDeliveryOptions();

        // Asynchronous delivery is marked one-way so the poller returns without waiting. The
        // guaranteed flag travels with the handler to the asynchronous invoker.
        if (options.isAsynchronous()) {

            // Mark this message as one way.
            TransportUtils.setOneWayInvocation(in);

            // Pass to the AsynchronousInvoker.
            _invoker.invoke(new AsyncClientInvocationHandler(locator.getAgentToken(),
                                                             in, options.isGuaranteed()));

            // No response to return since the server handles processing.
            return null;
        } else {

            // Invoke the PollerServiceImpl directly.
            InvocationResponse response =
                PollerServiceImpl.getInstance().invoke(locator.getAgentToken(),
                                                       in);

            // Blocks in the poller until the agent replies or ResponseHandler's wait elapses, in
            // which case the TimeoutException propagates. An exception result is rethrown, and an
            // InvocationTargetException is unwrapped so the caller sees the invoked method's own
            // exception.
            if (response.isException()) {
                Throwable throwable = (Throwable) response.getResult();
                if (throwable instanceof InvocationTargetException) {
                    throw throwable.getCause();
                }
                throw throwable;
            }

            return response.getResult();
        }
    }

    /**
     * Always true, as there is no connection that could be lost.
     */
    public boolean isConnected() {
        return true;
    }

    public void setMarshaller(Marshaller marshaller) {
        // do nothing
    }

    public void setUnMarshaller(UnMarshaller unmarshaller) {
        // do nothing
    }

    public void terminateLease(String sessionID, int disconnectTimeout) {
        // do nothing
    }
}
