/*
 * Remote home interface that creates BaselineBoss session objects, bound under the JNDI_NAME
 * declared below.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface BaselineBossHome
    extends EJBHome
{
    String JNDI_NAME = "ejb/bizapp/BaselineBoss",
                     COMP_NAME = "java:comp/env/ejb/BaselineBoss";

    BaselineBoss create()
        throws CreateException, RemoteException;
}
