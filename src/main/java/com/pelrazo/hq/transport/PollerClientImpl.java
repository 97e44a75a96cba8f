package com.pelrazo.hq.transport;

import com.pelrazo.hq.transport.unidirectional.PollerService;
import com.pelrazo.hq.transport.unidirectional.ServerInvocationHandler;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.transport.PollerClient;
import org.hyperic.hq.transport.util.AsynchronousInvoker;
import org.hyperic.hq.transport.util.HQInvokerLocator;
import org.hyperic.hq.transport.util.TransportUtils;
import org.jboss.remoting.InvocationRequest;
import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.InvokerRegistry;
import org.jboss.remoting.ServerInvoker;
import org.jboss.remoting.transporter.TransporterClient;

/**
 * An implementation of the PollerClient interface.
 */
public class PollerClientImpl implements PollerClient {
    /**
     * The system property indicating the amount of time to wait between
     * connection attempts. Defaults to a sane value if unspecified.
     */
    public static final String CONNECT_INTERVAL =
        "com.hq.unidirectional.poller.connect.interval";

    /**
     * The default time in milliseconds that the client will wait between
     * attempts to connect to the remote <code>PollerService</code>.
     */
    public static final int DEFAULT_CONNECT_INTERVAL = 10000;
    
    /**
     * The length of time (in milliseconds) to wait between connection attempts.
     */
    private static long _connectInterval =
        Long.getLong(CONNECT_INTERVAL, DEFAULT_CONNECT_INTERVAL).longValue();
    
    /*
     * The thread in which the <code>Runnable</code> object executes
     */
    private final Thread _pollingThread;
    
    /*
     * The runnable which handles the polling
     */
    private final PollingRunnable _runnable;
    
    /*
     * The asynchronous invoker to use for request dispatching
     */
    private final AsynchronousInvoker _asyncInvoker;
    
    /*
     * The remote endpoint locator
     */
    private final InvokerLocator _remoteEndpointLocator;
    
    /**
     * Constructor for this class which takes the HQ server address, port, etc.
     * 
     * @param address the address of the server to connect to
     * @param path the path of the service on the server
     * @param secure whether or not the connection should be secure
     * @param frequency the frequency at which to poll for requests
     * @param agentToken the initial agent token to use for polling
     * @param asyncThreadPoolSize the size of the asynchronous thread pool
     */
    public PollerClientImpl(final InetSocketAddress address, 
                            final String path, 
                            final boolean secure, 
                            final long frequency, 
                            final String agentToken, 
                            final int asyncThreadPoolSize) {
        final Map config = new HashMap();
        
        // make sure we actually have a remote connection
        config.put("force_remote", "true");
        
        // register a client factory for https
        InvokerRegistry.registerInvokerFactories(SSLTransportClientFactory.TRANSPORT_PROTOCOL, 
            SSLTransportClientFactory.class, null);
        
        // create the locator and start polling
        final HQInvokerLocator invokerLocator;
        // With a null token the locator has none, and the poll loop fetches no requests until
        // updateAgentToken supplies one.
        if (agentToken == null) {
            invokerLocator = new HQInvokerLocator(
                TransportUtils.getHttpTransport(secure), address.getHostName(), address.getPort(), path, config);
        } else {
            invokerLocator = new HQInvokerLocator(
                TransportUtils.getHttpTransport(secure), address.getHostName(), address.getPort(), path, config,
                agentToken);
        }
         
        // Requests retrieved by polling are dispatched on this invoker's pool of
        // asyncThreadPoolSize threads.
        _asyncInvoker = new AsynchronousInvoker(asyncThreadPoolSize);
        
        _runnable = new PollingRunnable(invokerLocator, _asyncInvoker, frequency);
        _pollingThread = new Thread(_runnable, "Poller Client");
        // Daemon, so the polling thread alone never keeps the JVM running.
        _pollingThread.setDaemon(true);
        
        // Taken from the initial locator; later token updates replace the runnable's locator, not
        // this value.
        _remoteEndpointLocator = invokerLocator.toInvokerLocator();
    }
    
    public void start() {
        // make sure we start up the asynchronous invoker first
        _asyncInvoker.start();
        
        // start may be called only once; a second Thread.start throws IllegalThreadStateException.
        _pollingThread.start();
    }

    public void stop() throws InterruptedException
    {
        _asyncInvoker.stop();
        
        _runnable.stopPolling();
        // The interrupt cuts short any sleep; the loop then reads isPolling as false and exits.
        // join below gives up after 30 seconds without raising an error.
        _pollingThread.interrupt();
        
        // wait up to 30 seconds for the polling thread to quit
        _pollingThread.join(30 * 1000);
    }

    public void updateAgentToken(final String agentToken) {
        _runnable.updateAgentToken(agentToken);
    }

    public InvokerLocator getRemoteEndpointLocator() {
        return _remoteEndpointLocator;
    }
    
    /**
     * The <code>Runnable</code> object that is responsible for polling the
     * server at the correct frequency.
     */
    private static class PollingRunnable implements Runnable {
        private static final Log _log = LogFactory.getLog(PollingRunnable.class);
        /**
         * Guards _locator and _isPolling, which are written by caller threads and read by the
         * polling thread.
         */
        private final Object _lock = new Object();
        private HQInvokerLocator _locator;
        private final AsynchronousInvoker _invoker;
        /**
         * Handlers put responses here from invoker threads; only the polling thread drains it.
         */
        private final LinkedBlockingQueue _responseQueue;
        private final long _frequency;
        private boolean _isPolling;
        
        public PollingRunnable(final HQInvokerLocator locator, 
                               final AsynchronousInvoker invoker, 
                               final long frequency) {
            if (invoker == null) {
                throw new NullPointerException("no asynchronous invoker specified");
            }
            
            _locator = locator;
            _invoker = invoker;
            _responseQueue = new LinkedBlockingQueue();
            _frequency = frequency;
            
            // Starts true. If stopPolling runs before the thread does, the connect loop is
            // skipped, null is returned and doPolling's loop never runs, so a null poller is never
            // called.
            setPolling(true);
        }
        
        /**
         * Updates the current agent token
         * 
         * @param agentToken
         */
        public void updateAgentToken(final String agentToken) {
            synchronized (_lock) {
                // The field is reassigned under the lock; a locator already read by the polling
                // loop stays in use until its next read.
                _locator = _locator.cloneWithNewAgentToken(agentToken);
            }
        }
        
        private HQInvokerLocator getInvokerLocator() {
            synchronized (_lock) {
                return _locator;
            }
        }
        
        /**
         * Connects to the poller service and polls until stopped
         */
        public void run() {
            // Stays null if polling stopped before a connection succeeded; the finally then
            // destroys nothing.
            PollerService poller = null;

            try {
                poller = connectToPollerService();
                doPolling(poller);
            } finally {
                if (poller != null) {
                    TransporterClient.destroyTransporterClient(poller);
                }
            }
        }
        
        /**
         * Attempts to connect and connectinually until the polling thread is
         * stopped or connection is successful.
         * 
         * @return the connected poller service
         */
        private PollerService connectToPollerService() {
            // The proxy is created with PollerService's class loader as context loader; the
            // caller's loader is restored in finally, even on failure.
            final ClassLoader currentContext = Thread.currentThread()
                .getContextClassLoader();
            Thread.currentThread().setContextClassLoader(
                PollerService.class.getClassLoader());
            
            PollerService poller = null;
            
            try {
                // attempt to establish a connection
                boolean connected = false;

                // Retries every _connectInterval milliseconds (default 10000) until a connection
                // succeeds or polling stops; each failure is logged with its cause.
                while (isPolling() && !connected) {
                    try {
                        // The locator is re-read on every attempt, so a token update made while
                        // disconnected is used on the next try.
                        poller = (PollerService) TransporterClient.createTransporterClient(
                            getInvokerLocator(), PollerService.class);
                        connected = true;
                    } catch (Throwable t) {
                        _log.warn("Unable to connect to the poller service; retrying", t);
                        try {
                            // An interrupt ends the wait early; the loop condition then decides
                            // whether to retry.
                            Thread.sleep(_connectInterval);
                        } catch (InterruptedException e) {
                            // if we are interrupted while waiting for the
                            // connect interval, then we do not log an error
                            // message
                        }
                    }
                }
            } finally {
                Thread.currentThread().setContextClassLoader(currentContext);
            }
            
            return poller;
        }
        
        /**
         * Polls the server at the specified frequency
         * 
         * @param poller the poller client to use for polling the server
         */
        private void doPolling(final PollerService poller) {
            final long dispatchSleepTime = 50;
            // Example: frequency 1000 gives 950 ms here plus the 50 ms dispatch pause, about 1000
            // ms per cycle plus call time; frequency 50 or less gives no pre-sleep.
            final long sleepTime = Math.max(_frequency - dispatchSleepTime, 0);
            
            while (isPolling()) {
                // An interrupt while polling is still on only ends the current cycle; the next one
                // starts at once.
                try {
                    // sleep up until the poll frequency takes effect
                    if (sleepTime > 0) {
                        Thread.sleep(sleepTime);
                    }
                    
                    // retrieve the agent token and invoke the poller service
                    final HQInvokerLocator locator = getInvokerLocator();
                    // With no known token nothing is fetched, but responses already queued are
                    // still sent below.
                    if (locator.isAgentTokenKnown()) {
                        final List invocations = poller.retrieveRequests(
                            locator.getAgentToken());
                        if (!invocations.isEmpty()) {
                            dispatchInvocationRequests(invocations, _responseQueue);
                        }
                    }
                    
                    // sleep so that remaining requests can be dispatched
                    Thread.sleep(dispatchSleepTime);
                    
                    // send whatever responses are available so far
                    final List responses = new ArrayList();
                    // drainTo does not block; responses not ready yet stay queued for a later
                    // cycle.
                    _responseQueue.drainTo(responses);
                    if (!responses.isEmpty()) {
                        poller.sendReponses(responses);
                    }
                } catch (InterruptedException e) {
                    // shutting down
                } catch (Throwable t) {
                    // Failures are logged at debug level only and polling continues with the next
                    // cycle.
                    _log.debug("Exception while polling: " + t.getMessage(), t);
                }
            }
        }
        
        /**
         * Dispatches the list of invocations to the current local JBoss 
         * Remoting invokers for processing
         * 
         * @param invocations the requests to dispatch
         * @param responseQueue the queue in which to store the responses
         */
        private void dispatchInvocationRequests(final List invocations, 
                                                final LinkedBlockingQueue responseQueue) {
            // get the list of all the currently registered server invokers
            final ServerInvoker[] invokers = InvokerRegistry.getServerInvokers();
            
            // for each request being dispatched, check to see if it matches
            // our invoker list and then dispatch the request if it does
            for (final Iterator iter = invocations.iterator(); iter.hasNext(); ) {
                final InvocationRequest invocation = (InvocationRequest) iter.next();
                boolean dispatched = false;
                
                // The first invoker with a handler for the subsystem takes the request; requests
                // no invoker handles are dropped and get no response.
                for (int i = 0; (i < invokers.length) && !dispatched; i++) {
                    final ServerInvoker invoker = invokers[i];
                    
                    if (invoker.hasInvocationHandler(invocation.getSubsystem())) {
                        final ServerInvocationHandler handler =
                            new ServerInvocationHandler(invoker, invocation, responseQueue);
                        // The handler runs on an invoker thread and is given responseQueue, which
                        // this thread drains later.
                        _invoker.invoke(handler);
                        dispatched = true;
                    }
                }
            }
        }
        
        /**
         * Stops polling the server for data
         */
        public void stopPolling() {
            setPolling(false);
        }
        
        /**
         * Returns whether or not the client is currently in polling mode.
         * 
         * @return true if currently polling, false otherwise
         */
        public boolean isPolling() {
            // Locked so that a stop requested from another thread is seen by the polling thread.
            synchronized (_lock) {
                return _isPolling;
            }
        }
        
        private void setPolling(final boolean isPolling) {
            synchronized (_lock) {
                _isPolling = isPolling;
            }
        }
    }
}
