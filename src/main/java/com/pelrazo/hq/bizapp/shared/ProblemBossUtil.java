package com.pelrazo.hq.bizapp.shared;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Static helper that looks up the ProblemBoss home interfaces in JNDI by fixed names.
 */
public class ProblemBossUtil
{
  private static ProblemBossHome cachedRemoteHome = null;
  private static ProblemBossLocalHome cachedLocalHome = null;

  /**
   * Builds a new context from environment for each call and closes it in finally, even when the
   * lookup throws. A null environment uses the default context settings.
   */
  private static Object lookupHome(java.util.Hashtable environment, String jndiName, Class narrowTo)
    throws NamingException
  {
    InitialContext initialContext = new InitialContext(environment);
    try {
      Object objRef = initialContext.lookup(jndiName);

      // Only types that extend java.rmi.Remote go through PortableRemoteObject.narrow. Local homes
      // are returned as looked up.
      if ((remoteClass == null ? (remoteClass = loadClass("java.rmi.Remote")) : remoteClass).isAssignableFrom(narrowTo)) {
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
    // The first successful lookup is kept for the life of the class. A failed lookup leaves the
    // field null, so the next call tries again.
    if (cachedRemoteHome == null)
    {
      cachedRemoteHome = (ProblemBossHome)lookupHome(null, "ejb/bizapp/ProblemBoss", problemBossHomeClass == null ? (problemBossHomeClass = loadClass("com.pelrazo.hq.bizapp.shared.ProblemBossHome")) : problemBossHomeClass);
    }

    return cachedRemoteHome;
  }

  /**
   * This overload is never cached. Every call does a fresh lookup with the given environment.
   */
  public static ProblemBossHome getHome(Hashtable environment)
    throws NamingException
  {
    return (ProblemBossHome)lookupHome(environment, "ejb/bizapp/ProblemBoss", problemBossHomeClass == null ? (problemBossHomeClass = loadClass("com.pelrazo.hq.bizapp.shared.ProblemBossHome")) : problemBossHomeClass);
  }

  public static ProblemBossLocalHome getLocalHome()
    throws NamingException
  {
    if (cachedLocalHome == null)
      cachedLocalHome = (ProblemBossLocalHome)lookupHome(null, "LocalProblemBoss", problemBossLocalHomeClass == null ? (problemBossLocalHomeClass = loadClass("com.pelrazo.hq.bizapp.shared.ProblemBossLocalHome")) : problemBossLocalHomeClass);

    return cachedLocalHome;
  }

  /**
   * A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as its cause.
   * It is rethrown unchecked.
   */
  static Class loadClass(String className) { try { try {
        return Class.forName(className); } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError().initCause(e); } } catch (Throwable 
      x) {
      throw rethrow(
        x);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static Class remoteClass;
  static Class problemBossHomeClass;
  static Class problemBossLocalHomeClass;
}
