/*
 * Local view of the ReportBoss operations with identical signatures, minus RemoteException.
 */
package com.pelrazo.hq.bizapp.shared;

import com.pelrazo.hq.reporting.server.session.Report;
import com.pelrazo.hq.reporting.server.session.ReportType;
import com.pelrazo.hq.reporting.server.session.ReportingException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;

import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.shared.PermissionException;

public abstract interface ReportBossLocal extends EJBLocalObject
{
  /**
   * getReports and getReport declare no checked exceptions at all in this view.
   */
  public abstract List getReports();

  public abstract Report getReport(String name);

  /**
   * Needs a session id and may throw session, finder or permission exceptions.
   */
  public abstract Collection getGroupsForReport(int sessionId, Report report)
    throws SessionTimeoutException, SessionNotFoundException, FinderException, PermissionException;

  /**
   * Runs the report with the given type and raw parameter Map; its only checked exception is
   * ReportingException.
   */
  public abstract String runReport(Report report, ReportType reportType, Map reportParameters)
    throws ReportingException;
}
