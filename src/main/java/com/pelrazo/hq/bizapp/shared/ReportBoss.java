/*
 * Remote EJB interface for listing reports, fetching one by name, finding the groups for a report,
 * and running a report to a String result.
 */
package com.pelrazo.hq.bizapp.shared;

import com.pelrazo.hq.reporting.server.session.Report;
import com.pelrazo.hq.reporting.server.session.ReportType;
import com.pelrazo.hq.reporting.server.session.ReportingException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;
import javax.ejb.FinderException;

import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.shared.PermissionException;

public abstract interface ReportBoss extends EJBObject
{
  public abstract List getReports()
    throws RemoteException;

  public abstract Report getReport(String name)
    throws RemoteException;

  /**
   * The only method here that takes a session id, and the only one that declares session,
   * permission and FinderException failures.
   */
  public abstract Collection getGroupsForReport(int sessionId, Report report)
    throws SessionTimeoutException, SessionNotFoundException, FinderException, PermissionException, RemoteException;

  /**
   * Parameters come as a raw Map; besides RemoteException, the only checked failure is
   * ReportingException.
   */
  public abstract String runReport(Report report, ReportType reportType, Map reportParameters)
    throws ReportingException, RemoteException;
}
