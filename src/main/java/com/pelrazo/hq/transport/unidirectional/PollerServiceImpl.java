package com.pelrazo.hq.transport.unidirectional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.application.Scheduler;
import org.hyperic.hq.transport.util.TimeoutException;
import org.hyperic.hq.transport.util.TransportUtils;
import org.jboss.remoting.InvocationRequest;
import org.jboss.remoting.InvocationResponse;

/**
 * Singleton that keeps one FIFO queue per agent token and a map from request session id to the
 * thread waiting for that request's reply.
 */
public class PollerServiceImpl
    implements PollerService {

    private static final Log _log = LogFactory.getLog(PollerServiceImpl.class);
    private static final PollerServiceImpl INSTANCE = new PollerServiceImpl();

    /**
     * Guarded by synchronizing on the map itself. The queues inside are thread-safe on their own.
     */
    private final Map _agentToken2RequestQueue = new HashMap();
    /**
     * Keyed by request session id. An entry exists only while a synchronous invoke is waiting for
     * its reply.
     */
    private final Map _correlationId2ResponseHandler =
        Collections.synchronizedMap(new HashMap());

    private ScheduledFuture _schedule;

    /**
     * Default ctor. Sets up RequestReaper.
     */
    private PollerServiceImpl() {

        // Set up reaper to dump invocation requests older than an hour.
        Scheduler scheduler = HQApp.getInstance().getScheduler();
        // The first run is two hours after startup, then hourly. A request is reaped only once it
        // is more than an hour old, so one queued just after a run can stay up to about two hours
        // (queued at minute 121, kept at 180, reaped at 240).
        _schedule = scheduler.scheduleAtFixedRate(new RequestReaper(),
                                                  REQUEST_TIMEOUT * 2,
                                                  REQUEST_TIMEOUT);
    }

    /**
     * Cancels the current reaper, interrupting it if it is running, and starts one that runs at
     * once and then hourly.
     */
    public void restartReaper() {
        
        // Cancel old reaper.
        _schedule.cancel(true);
        
        // Create new reaper.
        Scheduler scheduler = HQApp.getInstance().getScheduler();
        _schedule = scheduler.scheduleAtFixedRate(new RequestReaper(),
                                                  0L,
                                                  REQUEST_TIMEOUT);
    }

    public static PollerServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Return a list of outstanding requests for a particular agent
     *
     * @param agentToken the unique agent id
     *
     * @return list of InvocationRequests
     */
    public List retrieveRequests(String agentToken) {
        LinkedBlockingQueue requestQueue;
        // Only the lookup holds the map lock. Draining relies on the queue's own locking, so other
        // agents' enqueues are not blocked.
        synchronized (_agentToken2RequestQueue) {
            requestQueue =
                (LinkedBlockingQueue) _agentToken2RequestQueue.get(agentToken);
        }

        if (requestQueue != null) {

            // drain returns results in order with head at index 0
            List requests = new ArrayList(requestQueue.size());
            // Empties the queue, so each request is handed out once. Requests added after the
            // drain wait for the next poll.
            requestQueue.drainTo(requests);

            List rtn = new ArrayList(requests.size());
            for (Iterator it = requests.iterator(); it.hasNext();) {
                rtn.add(((StampedInvocationRequest) it.next()).getRequest());
            }
            return rtn;
        } else {
            // Unknown token: a shared immutable empty list that callers must not modify.
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Remove requests that have been in the queue for longer than
     * REQUEST_TIMEOUT.
     *
     * @param now the time against which to schedule removal
     *
     * @return map of expired requests keyed by AgentToken
     */
    public Map removeAgedOutRequests(long now) {
        Map rtn = new HashMap();
        synchronized (_agentToken2RequestQueue) {
            for (Iterator entryIterator =
                _agentToken2RequestQueue.entrySet().iterator();
                 entryIterator.hasNext();) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                String agentToken = (String) entry.getKey();
                Collection requests = (Collection) entry.getValue();
                for (Iterator requestIterator = requests.iterator();
                     requestIterator.hasNext();) {
                    StampedInvocationRequest r =
                        (StampedInvocationRequest) requestIterator.next();
                    // Strictly greater, so a request exactly REQUEST_TIMEOUT old is kept until the
                    // next run.
                    if (now - r.getTimestamp() > REQUEST_TIMEOUT) {
                        Collection c = (Collection) rtn.get(agentToken);
                        if (c == null) {
                            c = new ArrayList();
                            rtn.put(agentToken, c);
                        }
                        c.add(r.getRequest());
                        // Removes through the iterator so the loop can continue. Emptied queues
                        // stay in the map.
                        requestIterator.remove();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Send a list of responses.
     *
     * @param responses list of InvocationResponses
     */
    public void sendReponses(List responses) {
        handleResponses(responses);
    }

    /**
     * Drops the whole queue of each token the strategy does not recognise and returns true if any
     * was dropped. The strategy is consulted outside the lock, so polling and enqueueing carry on
     * meanwhile.
     */
    public boolean removeOldAgentMessages(AgentVerificationStrategy av) {

        // Copy the keySet to avoid ConcurrentModificationExceptions.
        List agentTokens;
        synchronized (_agentToken2RequestQueue) {
            agentTokens = new ArrayList(_agentToken2RequestQueue.keySet());
        }

        // Find the tokens that aren't active.  Note that adding to this list
        // doesn't block other threads from accessing the master queue.
        List oldAgentTokens = new ArrayList();
        for (Iterator iter = agentTokens.iterator(); iter.hasNext();) {
            String agentToken = (String) iter.next();
            if (!av.agentExists(agentToken)) {
                oldAgentTokens.add(agentToken);
            }
        }

        // Remove the old messages, locking the master queue only for the
        // removal itself.
        synchronized (_agentToken2RequestQueue) {
            // Removing a key discards its queue along with every request still pending in it.
            return _agentToken2RequestQueue.keySet().removeAll(oldAgentTokens);
        }
    }

    /**
     * Invoke a one-way or synchronous method against a unidirectional client.
     * This method is called to enqueue the request for later service by the
     * agent.  The current invoker blocks until the agent services the
     * invocation request.
     *
     * @param agentToken        the unique agent id
     * @param invocationRequest the agent method invocation
     *
     * @return the response from the invoker or null if one-way.
     *
     * @throws InterruptedException if this operation is interrupted
     */
    public InvocationResponse invoke(String agentToken,
                                     InvocationRequest invocationRequest)
        throws InterruptedException {

        // Checked first so a null token never gets its own queue in the map.
        if (agentToken == null) {
            throw new NullPointerException("agent token is null");
        }

        // If one-way, enqueue the request and return without waiting for a response.
        if (TransportUtils.isOneWayInvocation(invocationRequest)) {
            // A one-way request has no handler registered, so no reply is awaited.
            addInvocationRequest(agentToken, invocationRequest);
            return null;
        }

        // If synchronous, wait for the client to return the response.
        String correlationId = invocationRequest.getSessionId();
        try {
            ResponseHandler handler = new ResponseHandler();
            // The agent's response must carry this same session id for handleResponses to find the
            // handler, which is registered before the request is enqueued so no reply can miss it.
            _correlationId2ResponseHandler.put(correlationId, handler);
            addInvocationRequest(agentToken, invocationRequest);

            // wait for the response
            return handler.getResponse();
        } catch (TimeoutException e) {

            // See if request is still in the queue.
            boolean succeeded =
                removeFromRequestQueue(agentToken, invocationRequest);

            // If the request is not in the queue, an agent has already drained it. A later reply
            // will find no handler and be dropped.
            if (!succeeded) {
                _log.debug("Invocation request removal upon timeout failed. Must" +
                           " have already been sent to client.");
            }
            // Rethrown even when the request was withdrawn, so the caller always sees the timeout.
            throw e;
        } finally {
            // Always unregistered, so late replies are ignored and the map does not grow.
            _correlationId2ResponseHandler.remove(correlationId);
        }
    }

    /**
     * Handle a list of InvocationResponses by looking up their handlers in the
     * _correlationId2ResponseHandler map and waking the waiting threads.
     *
     * @param responses the responses to handle
     */
    private void handleResponses(List responses) {

        for (Iterator iter = responses.iterator(); iter.hasNext();) {

            InvocationResponse response = (InvocationResponse) iter.next();
            String correlationId = response.getSessionId();
            ResponseHandler handler =
                (ResponseHandler) _correlationId2ResponseHandler.get(correlationId);
            // No waiter means the invoke already timed out or was one-way, so the response is
            // discarded.
            if (handler != null) {
                handler.handleResponse(response);
            }
        }
    }

    /**
     * Add an invocation request to the queue for later processing by the Agent.
     *
     * @param agentToken the Agent identifier
     * @param request    the request
     */
    private void addInvocationRequest(String agentToken,
                                      InvocationRequest request) {
        synchronized (_agentToken2RequestQueue) {
            LinkedBlockingQueue requestQueue =
                (LinkedBlockingQueue) _agentToken2RequestQueue.get(agentToken);
            if (requestQueue == null) {
                requestQueue = new LinkedBlockingQueue();
                _agentToken2RequestQueue.put(agentToken, requestQueue);
            }
            // Stamped with the enqueue time, which the reaper compares against REQUEST_TIMEOUT.
            requestQueue.add(new StampedInvocationRequest(request));
        }
    }

    /**
     * Remove an invocation request from the queue.  Returns true if removed.
     * This method is called when a synchronous invoke request times out.
     * Normally synchronous invocations should be served immediately.  If the
     * request can't be found in the queue, it can be assumed that the request
     * has already been sent to the agent.
     *
     * @param agentToken the agent's token
     * @param request    the request
     *
     * @return true if found and removed, false if not
     */
    private boolean removeFromRequestQueue(String agentToken,
                                           InvocationRequest request) {
        synchronized (_agentToken2RequestQueue) {

            LinkedBlockingQueue requestQueue =
                (LinkedBlockingQueue) _agentToken2RequestQueue.get(agentToken);
            if (requestQueue == null) {
                return false;
            } else {
                // A fresh wrapper matches the queued one because equality ignores the timestamp.
                return requestQueue.remove(new StampedInvocationRequest(request));
            }
        }
    }

    /**
     * Pairs a request with its enqueue time. Equality compares only the wrapped request.
     */
    private static class StampedInvocationRequest {

        private final InvocationRequest _request;
        private final long _timestamp;

        private StampedInvocationRequest(InvocationRequest request) {
            _request = request;
            _timestamp = System.currentTimeMillis();
        }

        private InvocationRequest getRequest() {
            return _request;
        }

        private long getTimestamp() {
            return _timestamp;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof StampedInvocationRequest)) {
                return false;
            }

            StampedInvocationRequest rhs = (StampedInvocationRequest) o;
            return rhs.getRequest().equals(getRequest());
        }
    }

    private static class RequestReaper implements Runnable {

        /**
         * Catches every Throwable so a failing run is logged instead of propagating into the
         * scheduler.
         */
        public synchronized void run() {
            try {
                _log.debug("Running InvocationRequestReaper");
                final Map m =
                    INSTANCE.removeAgedOutRequests(System.currentTimeMillis());
                // m.size() counts agent tokens with expired requests, one map entry per token.
                if (m.size() != 0) {
                    StringBuilder buf = new StringBuilder();
                    buf.append("expired ").append(m.size()).append(" " +
                                                                   "requests.");
                    buf.append("  AgentTokens=");
                    int i = 0;
                    for (Iterator it = m.keySet().iterator(); it.hasNext();) {
                        final String token = (String) it.next();
                        if (i++ > 0) {
                            buf.append(',');
                        }
                        buf.append(token);
                    }
                    buf.append(".  If this continues from the same agentTokens ").append("please restart the affected agents.");
                    _log.warn(buf);
                }
            } catch (Throwable t) {
                _log.error(t, t);
            }
        }
    }
}
