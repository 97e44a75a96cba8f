package com.pelrazo.hq.events.server.session;

import com.pelrazo.hq.events.shared.MaintenanceEventManagerLocal;
import com.pelrazo.hq.events.shared.MaintenanceEventManagerUtil;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.events.MaintenanceEvent;
import org.quartz.SchedulerException;

/**
 * Session bean which schedules maintenance windows on groups and turns the alerting of a group
 * off for its window.
 *
 * @ejb:bean name="MaintenanceEventManager"
 *      jndi-name="ejb/events/MaintenanceEventManager"
 *      local-jndi-name="LocalEEMaintenanceEventManager"
 *      view-type="local"
 *      type="Stateless"
 *
 * @ejb:transaction type="REQUIRED"
 */
public class MaintenanceEventManagerEJBImpl implements SessionBean {

    public MaintenanceEventManagerEJBImpl() {}

    /**
     * Schedules the maintenance event's job (MaintenanceEventJob) for its next run.
     *
     * @ejb:interface-method
     */
    public MaintenanceEvent schedule(AuthzSubject subject, MaintenanceEvent event)
        throws PermissionException, SchedulerException
    {
        throw new UnsupportedOperationException("MaintenanceEventManagerEJBImpl.schedule");
    }

    /**
     * Turns the alerting of the event's group off while its window is open, and back on after.
     *
     * @ejb:interface-method
     */
    public void manageMonitors(AuthzSubject subject, MaintenanceEvent event)
        throws PermissionException
    {
        throw new UnsupportedOperationException("MaintenanceEventManagerEJBImpl.manageMonitors");
    }

    /**
     * Returns the local MaintenanceEventManager.
     */
    public static MaintenanceEventManagerLocal getOne() {
        try {
            return MaintenanceEventManagerUtil.getLocalHome().create();
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * @ejb:create-method
     */
    public void ejbCreate() throws CreateException {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void setSessionContext(SessionContext ctx) {}
}
