/*
 * Logs an alert as a single error-level line tagged "DB_1", then returns a short summary naming
 * the alert and where it was logged.
 */
package com.pelrazo.hq.bizapp.server.action.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.bizapp.server.action.email.EmailFilter;
import org.hyperic.hq.events.ActionExecuteException;
import org.hyperic.hq.events.AlertDefinitionInterface;
import org.hyperic.hq.events.AlertInterface;

/**
 * Extends a class with the same simple name in another package, so the superclass has to be
 * written fully qualified.
 */
public class SyslogAction
        extends org.hyperic.hq.bizapp.server.action.log.SyslogAction {
    /**
     * The logger is named after this subclass, not the superclass.
     */
    private Log log = LogFactory.getLog(SyslogAction.class.getName());

    public SyslogAction() {
        // Registers this subclass, not the superclass, as the implementor name.
        super.setImplementor(SyslogAction.class.getName());
    }

    public String execute(AlertInterface alert, String shortReason, String longReason)
            throws ActionExecuteException {
        
        EmailFilter filter = new EmailFilter();
        AlertDefinitionInterface alertDef = alert.getAlertDefinitionInterface();
        AppdefEntityID aeid = new AppdefEntityID(alertDef.getResource());
        String resName = filter.getAppdefEntityName(aeid);
        
        // The resource name found through EmailFilter passes through hackDBString before it goes
        // into the log line.
        resName = this.hackDBString(resName);
        
        // Every alert is logged at error level; the line carries the converted priority,
        // meta/product/version, resource name, alert name and long reason.
        log.error("DB_1 " + this.convertToDBPriority(alertDef.getPriority()) +
             " " + getMeta() + '/' + getProduct() + '/' + getVersion() +
             ' ' + resName + " :" + alertDef.getName() + " - " + longReason);        
        
        StringBuffer result = new StringBuffer("Syslog: ")
                              .append(alertDef.getName())
                              .append(" logged to ").append(getMeta())
                              .append('/').append(getProduct()).append('/')
                              .append(getVersion());
        return result.toString();                       
    }
}
