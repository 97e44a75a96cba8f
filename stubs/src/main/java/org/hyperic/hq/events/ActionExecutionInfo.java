// Stand-in for the host: why an alert fired, as handed to its actions.
package org.hyperic.hq.events;

public class ActionExecutionInfo {
    private final String shortReason;
    private final String longReason;

    public ActionExecutionInfo(String shortReason, String longReason) {
        this.shortReason = shortReason;
        this.longReason = longReason;
    }

    public String getShortReason() {
        return shortReason;
    }

    public String getLongReason() {
        return longReason;
    }
}
