/*
 * Remote home for ProblemBoss; ProblemBossUtil looks it up under JNDI_NAME and narrows it, and
 * create() yields a ProblemBoss reference.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public abstract interface ProblemBossHome extends EJBHome
{
  public static final String JNDI_NAME = "ejb/bizapp/ProblemBoss";
  public static final String COMP_NAME = "java:comp/env/ejb/ProblemBoss";

  public abstract ProblemBoss create()
    throws CreateException, RemoteException;
}
