/*
 * Resolves EELatherBoss home interfaces from JNDI. getHome() and getLocalHome() store the first
 * successful lookup in static fields and return it after that. getHome(Hashtable) performs a new
 * lookup on every call without caching.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EELatherBossUtil
{
  private static EELatherBossHome cachedRemoteHome = null;
  private static EELatherBossLocalHome cachedLocalHome = null;

  /**
   * The context is closed in finally whether or not the lookup succeeds; a null environment gives
   * the default JNDI settings.
   */
  private static Object lookupHome(java.util.Hashtable environment, String jndiName, Class narrowTo)
    throws NamingException
  {
    InitialContext initialContext = new InitialContext(environment);
    try {
      Object objRef = initialContext.lookup(jndiName);

      // Only types assignable to Remote, such as EJBHome subtypes, are narrowed; EJBLocalHome
      // subtypes come back unchanged.
      if (Remote.class.isAssignableFrom(narrowTo)) {
        return PortableRemoteObject.narrow(objRef, narrowTo);
      }
      return objRef;
    } finally {
      initialContext.close();
    }
  }

  public static EELatherBossHome getHome()
    throws NamingException
  {
    if (cachedRemoteHome == null)
    {
      cachedRemoteHome = (EELatherBossHome)lookupHome(null, EELatherBossHome.JNDI_NAME, EELatherBossHome.class);
    }

    return cachedRemoteHome;
  }

  public static EELatherBossHome getHome(Hashtable environment)
    throws NamingException
  {
    return (EELatherBossHome)lookupHome(environment, EELatherBossHome.JNDI_NAME, EELatherBossHome.class);
  }

  public static EELatherBossLocalHome getLocalHome()
    throws NamingException
  {
    if (cachedLocalHome == null)
      cachedLocalHome = (EELatherBossLocalHome)lookupHome(null, EELatherBossLocalHome.JNDI_NAME, EELatherBossLocalHome.class);

    return cachedLocalHome;
  }
}
