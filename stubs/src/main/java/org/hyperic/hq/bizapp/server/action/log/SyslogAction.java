// Stand-in for the host: the alert action that logs alerts in syslog form.
package org.hyperic.hq.bizapp.server.action.log;

import org.hyperic.hq.events.ActionExecuteException;
import org.hyperic.hq.events.ActionExecutionInfo;
import org.hyperic.hq.events.AlertInterface;

public class SyslogAction {
    private String implementor;
    private String meta;
    private String product;
    private String version;

    public SyslogAction() {
    }

    public String execute(AlertInterface alert, ActionExecutionInfo info)
        throws ActionExecuteException
    {
        return execute(alert, info.getShortReason(), info.getLongReason());
    }

    public String execute(AlertInterface alert, String shortReason, String longReason)
        throws ActionExecuteException
    {
        throw new UnsupportedOperationException("SyslogAction.execute");
    }

    /** The string made fit for the syslog line. */
    protected String hackDBString(String s) {
        throw new UnsupportedOperationException("SyslogAction.hackDBString");
    }

    /** The syslog priority of an alert priority. */
    protected int convertToDBPriority(int priority) {
        throw new UnsupportedOperationException("SyslogAction.convertToDBPriority");
    }

    public String getImplementor() {
        return implementor;
    }

    public void setImplementor(String implementor) {
        this.implementor = implementor;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
