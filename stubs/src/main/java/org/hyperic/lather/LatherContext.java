// Stand-in for the host: the context of an agent (lather) call.
package org.hyperic.lather;

public class LatherContext {
    private String callerIP;

    public LatherContext() {
    }

    public String getCallerIP() {
        return callerIP;
    }

    public void setCallerIP(String callerIP) {
        this.callerIP = callerIP;
    }
}
