package com.pelrazo.hq.transport.unidirectional;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.hyperic.hq.transport.util.TimeoutException;
import org.jboss.remoting.InvocationResponse;

/**
 * Simple class for handing off an InvocationResponse from the
 * {@link PollerServiceImpl} object to the waiting invoker.
 */
public class ResponseHandler {

    /** System property for the maximum time in seconds we'll wait for a response */
    public static final String RESPONSE_WAIT_TIME =
        "com.hq.unidirectional.response.wait.time";

    /** The default wait time */
    public static final int DEFAULT_RESPONSE_WAIT_TIME = 60;

    /**
     * The lock publishes the response written by the replying thread. The latch releases the
     * waiter once.
     */
    private final Object _lock = new Object();
    private final CountDownLatch _latch = new CountDownLatch(1);
    private InvocationResponse _invocationResponse;

    /**
     * Pass response from the PollerService to the ResponseHandler.
     *
     * @param response the response
     */
    public void handleResponse(InvocationResponse response) {
        synchronized (_lock) {
            _invocationResponse = response;
        }
        // Counted down after the store, so a released waiter reads the response. A second call
        // overwrites it, but the latch stays at zero.
        _latch.countDown();
    }

    /**
     * Wait for response from the PollerService
     *
     * @return the InvocationResponse
     *
     * @throws InterruptedException if the wait was interrupted
     */
    public InvocationResponse getResponse()
        throws InterruptedException {

        // Seconds. A missing or non-numeric property falls back to 60.
        long waitTime = Long.getLong(RESPONSE_WAIT_TIME, DEFAULT_RESPONSE_WAIT_TIME);

        // Wait for the timeout
        boolean timeout = !_latch.await(waitTime, TimeUnit.SECONDS);

        // A response arriving after this point is not seen by the caller.
        if (timeout) {
            throw new TimeoutException("timed out waiting for response");
        }

        InvocationResponse response;
        synchronized (_lock) {
            response = _invocationResponse;
        }

        return response;
    }
}
