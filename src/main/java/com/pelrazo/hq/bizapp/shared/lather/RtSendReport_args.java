package com.pelrazo.hq.bizapp.shared.lather;

import java.io.Serializable;

import org.hyperic.hq.bizapp.shared.lather.SecureAgentLatherValue;

/**
 * The argument of the agent's rtSendReport command: the agent's token and its response-time
 * report.
 */
public class RtSendReport_args extends SecureAgentLatherValue {

    private Serializable report;

    public RtSendReport_args() {
        super();
    }

    public Serializable getReport() {
        return report;
    }

    public void setReport(Serializable report) {
        this.report = report;
    }
}
