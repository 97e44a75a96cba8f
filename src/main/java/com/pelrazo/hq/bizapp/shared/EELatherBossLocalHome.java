/*
 * Local home for EELatherBossLocal; EELatherBossUtil.getLocalHome looks it up by JNDI_NAME and
 * returns it without narrowing.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface EELatherBossLocalHome extends EJBLocalHome
{
  public static final String JNDI_NAME = "EELocalLatherBoss";
  public static final String COMP_NAME = "java:comp/env/ejb/EELatherBossLocal";

  public abstract EELatherBossLocal create()
    throws CreateException;
}
