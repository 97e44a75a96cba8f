// Stand-in for the host: an agent was not found.
package org.hyperic.hq.appdef.shared;

public class AgentNotFoundException extends Exception {
    public AgentNotFoundException(String message) {
        super(message);
    }
}
