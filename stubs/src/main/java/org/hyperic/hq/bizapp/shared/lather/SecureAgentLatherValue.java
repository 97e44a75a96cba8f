// Stand-in for the host: a lather value that carries the calling agent's token.
package org.hyperic.hq.bizapp.shared.lather;

import org.hyperic.lather.LatherValue;

public class SecureAgentLatherValue extends LatherValue {
    private String agentToken;

    public SecureAgentLatherValue() {
    }

    public String getAgentToken() {
        return agentToken;
    }

    public void setAgentToken(String agentToken) {
        this.agentToken = agentToken;
    }
}
