package com.pelrazo.hq.reporting.shared;

import com.pelrazo.hq.reporting.server.session.Report;
import com.pelrazo.hq.reporting.server.session.ReportType;
import com.pelrazo.hq.reporting.server.session.ReportingException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;

/**
 * This bean returns reports from the ReportRepository on which its 
 * associated methods are called.  This is a Local Bean that acts
 * as a facade for making calls for ReportRepository data.
 *
 */
public interface ReportManagerLocal extends EJBLocalObject { 
    
    /**
     * Get a list of all reports.
     *
     * @return list of Report objects.
     */
    public List getReports(); 

    /**
     * Get a particular report by name.
     *
     * @param name The name of the report to lookup.
     */
    public Report getReport(String name);
        
    /**
     * Get a list of all the groups the owner of a report has access to.
     *
     * @param owner The owner of the group to ensure permission.
     * @param report The report being lookup up.
     * @returns Collection of ResourceGroups
     */
    public Collection getGroupsForReport(AuthzSubject owner, 
                                         Report report)
        throws FinderException, PermissionException;

    /**
     * Run a report and return a String path to the report.  Parameter
     * Arguments are passed to Jasper Reports.
     *
     * The output String returned is a URL path based off the base of the
     * web application.
     *
     * @param report The Report to run
     * @param reportType The output type (HTML, PDF, XLS, CSV).
     * @param parameters A Map of parameter arguments for the report.
     * @returns String - The URL output path containing the PDF, HTML
     *                   XLS, or CSV  report.
     */
    public String runReport(Report report, ReportType reportType,
                            Map parameters)
        throws ReportingException;
}
