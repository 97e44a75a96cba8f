// Stand-in for the host: the service through which agents stream data to the server.
package org.hyperic.hq.transport.util;

public interface InputStreamService {
}
