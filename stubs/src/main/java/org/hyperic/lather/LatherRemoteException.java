// Stand-in for the host: failure of an agent (lather) call, reported to the agent.
package org.hyperic.lather;

public class LatherRemoteException extends Exception {
    public LatherRemoteException(String message) {
        super(message);
    }
}
