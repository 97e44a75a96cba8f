/*
 * Stateless session bean whose methods pass report listing, lookup, group queries and report runs
 * through to the report manager singleton. Only getGroupsForReport first turns a session id into
 * an AuthzSubject through SessionManager, and the other methods take no subject. Every method runs
 * under the class-level REQUIRED transaction tag.
 */
package com.pelrazo.hq.bizapp.server.session;

import com.pelrazo.hq.reporting.server.session.Report;
import com.pelrazo.hq.reporting.server.session.ReportManagerEJBImpl;
import com.pelrazo.hq.reporting.server.session.ReportType;
import com.pelrazo.hq.reporting.server.session.ReportingException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;

import org.hyperic.hq.auth.shared.SessionManager;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.bizapp.server.session.BizappSessionEJB;

/** 
 *
 * @ejb:bean name="ReportBoss"
 *      jndi-name="ejb/reporting/ReportBoss"
 *      local-jndi-name="LocalReportBoss"
 *      view-type="both"
 *      type="Stateless"
 *
 * @ejb:transaction type="REQUIRED"
 */  
public class ReportBossEJBImpl extends BizappSessionEJB implements SessionBean
{  
    /**
     * No state is set up, since every call fetches the manager singleton afresh.
     */
    public ReportBossEJBImpl() {}

    /**
     * Get a list of all reports
     *
     * @ejb:interface-method 
     */
    public List getReports() {
        // The manager's list is returned as is, with no filtering by caller.
        return ReportManagerEJBImpl.getOne().getReports();
    }
    
    /**
     * Get a specific report
     *
     * @ejb:interface-method 
     */
    public Report getReport(String name) {
        // The name goes straight to the manager, so any handling of unknown names is done there.
        return ReportManagerEJBImpl.getOne().getReport(name);
    }

    /**
     * Get groups related to report
     * 
     * @ejb:interface-method
     */
    public Collection getGroupsForReport(int sessionId, Report r)
        throws SessionTimeoutException, SessionNotFoundException,
               FinderException, PermissionException
    {
        // If the session cannot be resolved, the exception is thrown before the manager is called.
        AuthzSubject subject =
            SessionManager.getInstance().getSubject(sessionId);

        // The resolved subject is passed on so the manager can decide which groups this caller
        // gets.
        return ReportManagerEJBImpl.getOne().getGroupsForReport(subject, r);
    }

    /**
     * Load and run a Report
     * @ejb:interface-method 
     */
    public String runReport(Report report, ReportType reportType, Map reportParameters)
        throws ReportingException {
    	// The parameters map goes to the manager unchanged, and any ReportingException propagates
    	// to the caller.
    	return ReportManagerEJBImpl.getOne().runReport(report, reportType, reportParameters);
    }

    /**
     * @ejb:create-method
     */
    public void ejbCreate() throws CreateException {}
    /**
     * The lifecycle callbacks do nothing because the bean holds no per-instance resources.
     */
    public void ejbActivate() throws EJBException, RemoteException {}
    public void ejbPassivate() throws EJBException, RemoteException {}
    public void ejbRemove() throws EJBException, RemoteException {}
    

}
