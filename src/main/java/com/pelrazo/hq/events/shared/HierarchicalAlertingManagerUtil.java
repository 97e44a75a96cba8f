package com.pelrazo.hq.events.shared;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Looks up and caches the local home of HierarchicalAlertingManager.
 */
public class HierarchicalAlertingManagerUtil {

  private static HierarchicalAlertingManagerLocalHome cachedLocalHome = null;

  static Class remoteClass;
  static Class localHomeClass;

  private static Object lookupHome(Hashtable environment, String jndiName,
                                   Class narrowTo)
    throws NamingException {

    InitialContext initialContext = new InitialContext(environment);
    try {
      Object objRef = initialContext.lookup(jndiName);
  /* Only narrow if the remote interface is extended */
      Class remote = (remoteClass==null)
			? (remoteClass=loadClass("java.rmi.Remote"))
			: remoteClass ;
      // Local homes do not extend java.rmi.Remote, so they are returned without narrowing.
      if(!remote.isAssignableFrom(narrowTo)) return objRef;
      return PortableRemoteObject.narrow(objRef, narrowTo);
    } finally {
      // Runs even when lookup throws, so no context is left open.
      initialContext.close();
    }
  }

  /**
   * Returns a reference to the local home interface of
   * HierarchicalAlertingManager. The first call to this method is somewhat
   * expensive. All subsequent calls to this method are fast.
   */
  public static HierarchicalAlertingManagerLocalHome getLocalHome()
      throws NamingException
  {
    // Not synchronized: concurrent first calls may each do a lookup, and the last one to finish is
    // kept.
    if (cachedLocalHome == null) {
      Object objRef = lookupHome(null, HierarchicalAlertingManagerLocalHome.JNDI_NAME,
				localHomeClass==null
				? (localHomeClass=loadClass(
					"com.pelrazo.hq.events.shared.HierarchicalAlertingManagerLocalHome"))
				: localHomeClass
		  );
      cachedLocalHome = (HierarchicalAlertingManagerLocalHome) objRef;
    }
    return cachedLocalHome;
  }

  // This method is not synchronized
  static Class loadClass(String className) {
    try {
      try {
	return Class.forName(className);
      } catch (ClassNotFoundException x) {
        throw (NoClassDefFoundError)
	  new NoClassDefFoundError().initCause(x);
      }
    } catch(Throwable t) {
      // Rethrows the NoClassDefFoundError or any other throwable unchanged, without declaring it.
      throw sneakyThrow(t);
    }
  }

/**
 * The cast to T is erased, so t is thrown as is. Returning RuntimeException lets callers write
 * "throw sneakyThrow(t)".
 */
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
}
  
}
