/*
 * Remote EJB home for the baseline manager; clients look it up under JNDI_NAME and call create to
 * get a remote BaselineManager.
 */
package com.pelrazo.hq.measurement.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * BaselineManagerHome
 *
 */
public interface BaselineManagerHome 
    extends EJBHome 
{
    public static final String JNDI_NAME="ejb/measurement/BaselineManager";
    public static final String COMP_NAME="java:comp/env/ejb/BaselineManager";

    public BaselineManager create()
        throws CreateException, RemoteException;
}
