/*
 * Runs a configured control command against a resource when an alert fires. execute picks the
 * target, either the type and id stored by setParentActionConfig or the resource of the alert's
 * definition, logs it, and hands it to invokeCommand. invokeCommand sends a group or
 * single-resource action to the control manager and wraps any failure in ActionExecuteException.
 */
package com.pelrazo.hq.bizapp.server.action.control;

import com.pelrazo.hq.bizapp.shared.action.ControlActionConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;
import org.hyperic.hq.authz.shared.AuthzSubjectManagerLocal;
import org.hyperic.hq.control.server.session.ControlManagerEJBImpl;
import org.hyperic.hq.control.shared.ControlManagerLocal;
import org.hyperic.hq.events.ActionExecuteException;
import org.hyperic.hq.events.ActionExecutionInfo;
import org.hyperic.hq.events.ActionInterface;
import org.hyperic.hq.events.AlertDefinitionInterface;
import org.hyperic.hq.events.AlertInterface;
import org.hyperic.hq.events.InvalidActionDataException;
import org.hyperic.util.config.ConfigResponse;

public class ControlAction extends ControlActionConfig
    implements ActionInterface
{
    private Log log =
        LogFactory.getLog(ControlAction.class);

    public ControlAction() {}

    @Override
    public boolean isAlertInterfaceSupported() {
        return true;
    }

    @Override
    public String execute(AlertInterface alert, ActionExecutionInfo info)
        throws ActionExecuteException
    {
        AppdefEntityID resource;

        // A type of -1 means no explicit target was set, so the alert definition's own resource
        // becomes the target.
        if (getAppdefType() != -1) {
            resource = new AppdefEntityID(getAppdefType(), getAppdefId());
        } else {
            AlertDefinitionInterface alertDef = alert.getAlertDefinitionInterface();
            resource = new AppdefEntityID(alertDef.getResource());
        }

        log.info("Executing control action: " + getControlAction() + " on " + resource);

        invokeCommand(resource);

        // The command name is returned as the result text of the action.
        return getControlAction();
    }

    private void invokeCommand(AppdefEntityID resource)
        throws ActionExecuteException
    {
        try {
            AuthzSubjectManagerLocal subjectManager = AuthzSubjectManagerEJBImpl.getOne();
            ControlManagerLocal ctrlMgr = ControlManagerEJBImpl.getOne();
            // Commands run as the subject returned by getOverlordPojo, not as any user tied to the
            // alert.
            AuthzSubject overlord = subjectManager.getOverlordPojo();

            // Group ids go to doGroupAction and every other kind to doAction; both get nulls for
            // their remaining parameters.
            if (resource.isGroup()) {
                ctrlMgr.doGroupAction(overlord, resource, getControlAction(), null, null);
            } else {
                ctrlMgr.doAction(overlord, resource, getControlAction(), null);
            }
        } catch(Exception exc) {
            // Any exception, including a failure to obtain the managers, is logged with its target
            // and rethrown wrapped.
            log.error("Error invoking " + getControlAction() +
                      " on " + resource, exc);
            throw new ActionExecuteException(exc);
        }
    }

    public void setParentActionConfig(AppdefEntityID aeid, ConfigResponse config) 
        throws InvalidActionDataException
    {
        init(config);
        // These run after init, so the type and id left set are those of aeid, whatever init
        // stored.
        setAppdefType(aeid.getType());
        setAppdefId(aeid.getID());
    }
}
