package com.pelrazo.hq.reporting.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ReportManagerLocalHome extends EJBLocalHome {
    /**
     * Local component name of the Bean
     */
    public static final String COMP_NAME = 
        "java:comp/env/ejb/ReportManagerLocal";
    /**
     * JNDI Name of the Bean
     */
    public static final String JNDI_NAME =
        "LocalReportManager";

    /**
     * In-VM clients obtain a ReportManagerLocal here; being local, no RemoteException is declared.
     */
    public ReportManagerLocal create()
        throws CreateException;
}
