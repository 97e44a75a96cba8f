/*
 * Local home for ProblemBossLocal; ProblemBossUtil.getLocalHome finds it by JNDI_NAME, caches it
 * and returns it un-narrowed because it is not Remote.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public abstract interface ProblemBossLocalHome extends EJBLocalHome
{
  public static final String JNDI_NAME = "LocalProblemBoss";
  public static final String COMP_NAME = "java:comp/env/ejb/ProblemBossLocal";

  public abstract ProblemBossLocal create()
    throws CreateException;
}
