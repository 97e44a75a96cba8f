package com.pelrazo.hq.transport.unidirectional;

import java.util.List;
import java.util.Map;

import org.jboss.remoting.InvocationRequest;
import org.jboss.remoting.InvocationResponse;

/**
 * Requests wait here until their agent polls for them, and replies come back through sendReponses.
 * REQUEST_TIMEOUT is in milliseconds: 60 * 60 * 1000 = 3,600,000.
 */
public interface PollerService {

    /** Request timeout is an hour. */
    long REQUEST_TIMEOUT = 60L * 60L * 1000;

    /**
     * Return a list of outstanding requests for a particular agent
     *
     * @param agentToken the unique agent id
     *
     * @return list of InvocationRequests
     */
    List retrieveRequests(String agentToken);

    /**
     * Send a list of responses.
     *
     * @param responses list of InvocationResponses
     */
    void sendReponses(List responses);

    /**
     * Remove requests that have been in the queue for longer than a set
     * period.
     *
     * @param now the time against which to schedule removal
     *
     * @return map of expired requests keyed by AgentToken
     */
    Map removeAgedOutRequests(long now);

    /**
     * Invoke a one-way or synchronous method against a unidirectional client.
     * This method is called to enqueue the request for later servicing by the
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
    InvocationResponse invoke(String agentToken, InvocationRequest invocationRequest)
        throws InterruptedException;
}
