/*
 * Local home whose create() returns a ReportBossLocal; the two constants name its global and
 * component-environment lookup entries.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ReportBossLocalHome extends EJBLocalHome {
    static final String JNDI_NAME  = "LocalReportBoss";
    static final String COMP_NAME  = "java:comp/env/ejb/ReportBossLocal";

    public ReportBossLocal create() throws CreateException;
}
