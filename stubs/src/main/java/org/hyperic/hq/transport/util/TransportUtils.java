// Stand-in for the host: helpers for the agent transport.
package org.hyperic.hq.transport.util;

import java.util.HashMap;
import java.util.Map;

import org.jboss.remoting.InvocationRequest;

public final class TransportUtils {
    private static final String ONE_WAY = "hq.transport.oneway";

    private TransportUtils() {}

    public static String getHttpTransport(boolean secure) {
        return secure ? "https" : "http";
    }

    public static void setOneWayInvocation(InvocationRequest request) {
        Map payload = request.getRequestPayload();
        if (payload == null) {
            payload = new HashMap();
            request.setRequestPayload(payload);
        }
        payload.put(ONE_WAY, Boolean.TRUE.toString());
    }

    public static boolean isOneWayInvocation(InvocationRequest request) {
        Map payload = request.getRequestPayload();
        return payload != null && Boolean.TRUE.toString().equals(payload.get(ONE_WAY));
    }
}
