/*
 * Remote home for EELatherBoss: EELatherBossUtil looks it up under JNDI_NAME, and create() returns
 * a remote EELatherBoss reference.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EELatherBossHome extends EJBHome
{
  public static final String JNDI_NAME = "ejb/bizapp/EELatherBoss";
  public static final String COMP_NAME = "java:comp/env/ejb/EELatherBoss";

  public abstract EELatherBoss create()
    throws CreateException, RemoteException;
}
