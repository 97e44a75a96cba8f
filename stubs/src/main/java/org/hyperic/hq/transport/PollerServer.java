// Stand-in for the host: the server-side endpoint that polling agents connect to.
package org.hyperic.hq.transport;

public interface PollerServer {
    void start() throws Exception;

    void stop();
}
