/*
 * Remote home for ReportBoss, found under JNDI_NAME; COMP_NAME is the java:comp/env name, and
 * create() returns a ReportBoss.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public abstract interface ReportBossHome extends EJBHome
{
  public static final String JNDI_NAME = "ejb/bizapp/ReportBoss";
  public static final String COMP_NAME = "java:comp/env/ejb/ReportBoss";

  public abstract ReportBoss create()
    throws CreateException, RemoteException;
}
