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

    /** The string made fit for one field of the syslog line: no blanks, never null. */
    protected String hackDBString(String s) {
        return s == null ? "" : s.replaceAll("\\s", "_");
    }

    /** The syslog priority of an alert priority: high (3) is 1, medium (2) is 2, low is 3. */
    protected int convertToDBPriority(int priority) {
        switch (priority) {
            case 3: return 1;
            case 2: return 2;
            default: return 3;
        }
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
