package com.pelrazo.hq.reporting.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ReportManagerHome extends EJBHome {
    /**
     * Local component name of the Bean
     */
    public static final String COMP_NAME = 
        "java:comp/env/ejb/ReportManager";
    /**
     * JNDI Name of the Bean
     */
    public static final String JNDI_NAME =
        "ejb/rt/ReportManager";

    /**
     * Remote clients obtain a ReportManager here; creation failures arrive as CreateException or
     * RemoteException.
     */
    public ReportManager create()
        throws CreateException, RemoteException;
}
