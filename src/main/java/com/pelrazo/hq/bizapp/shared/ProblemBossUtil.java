/*
 * Gives callers the ProblemBoss remote and local homes through JNDI lookups under each home's
 * JNDI_NAME. If a lookup throws, the static field stays null, so the cached getters try again on
 * the next call.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class ProblemBossUtil
{
  private static ProblemBossHome cachedRemoteHome = null;
  private static ProblemBossLocalHome cachedLocalHome = null;

  /**
   * Narrowing applies only when narrowTo is a Remote subtype, which holds for ProblemBossHome as
   * an EJBHome but not for the local home.
   */
  private static Object lookupHome(java.util.Hashtable environment, String jndiName, Class narrowTo)
    throws NamingException
  {
    InitialContext initialContext = new InitialContext(environment);
    try {
      Object objRef = initialContext.lookup(jndiName);

      if (Remote.class.isAssignableFrom(narrowTo)) {
        return PortableRemoteObject.narrow(objRef, narrowTo);
      }
      return objRef;
    } finally {
      initialContext.close();
    }
  }

  public static ProblemBossHome getHome()
    throws NamingException
  {
    if (cachedRemoteHome == null)
    {
      cachedRemoteHome = (ProblemBossHome)lookupHome(null, ProblemBossHome.JNDI_NAME, ProblemBossHome.class);
    }

    return cachedRemoteHome;
  }

  /**
   * Uses the caller's environment for one lookup and returns the result without storing it, so the
   * home cached by getHome() is unaffected.
   */
  public static ProblemBossHome getHome(Hashtable environment)
    throws NamingException
  {
    return (ProblemBossHome)lookupHome(environment, ProblemBossHome.JNDI_NAME, ProblemBossHome.class);
  }

  public static ProblemBossLocalHome getLocalHome()
    throws NamingException
  {
    if (cachedLocalHome == null)
      cachedLocalHome = (ProblemBossLocalHome)lookupHome(null, ProblemBossLocalHome.JNDI_NAME, ProblemBossLocalHome.class);

    return cachedLocalHome;
  }
}
