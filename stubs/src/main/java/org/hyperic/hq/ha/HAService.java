// Stand-in for the host: the service that tells whether this server node is the master.
package org.hyperic.hq.ha;

public interface HAService {
    boolean isMasterNode();
}
