/*
 * Remote home interface that creates CbgGroupBoss session objects, published under the JNDI_NAME
 * and COMP_NAME names below.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for CbgGroupBoss.
 *
 */
public interface CbgGroupBossHome
    extends EJBHome
{
    String JNDI_NAME = "ejb/bizapp/CbgGroupBoss",
        COMP_NAME = "java:comp/env/ejb/CbgGroupBoss";

    CbgGroupBoss create()
        throws CreateException, RemoteException;
}
