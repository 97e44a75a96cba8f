/*
 * Lets a caller decide, per agent token, whether that agent still exists.
 */
package com.pelrazo.hq.transport.unidirectional;

public interface AgentVerificationStrategy {

    public boolean agentExists(String agentToken);
}
