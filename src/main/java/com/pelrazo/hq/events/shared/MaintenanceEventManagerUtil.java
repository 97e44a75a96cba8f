/*
 * Looks up the maintenance event manager's local home in JNDI on first use and keeps it in a
 * static field. Later calls return the cached home, and lookupHome closes its context every time.
 */
package com.pelrazo.hq.events.shared;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class MaintenanceEventManagerUtil
{
  /**
   * Stays null if a lookup throws, so the next call retries.
   */
  private static MaintenanceEventManagerLocalHome cachedLocalHome = null;

    private static Object lookupHome(Hashtable environment, String jndiName,
            Class narrowTo)
        throws NamingException {

        // A null environment makes InitialContext use default JNDI properties.
        InitialContext initialContext = new InitialContext(environment);
        try {
            Object objRef = initialContext.lookup(jndiName);
      /* Only narrow if the remote interface is extended */
            // Local homes do not extend java.rmi.Remote, so they are returned without narrowing.
            if(!Remote.class.isAssignableFrom(narrowTo)) return objRef;
            return PortableRemoteObject.narrow(objRef, narrowTo);
        } finally {
            // Runs even when lookup throws NamingException.
            initialContext.close();
        }
    }

  public static MaintenanceEventManagerLocalHome getLocalHome()
    throws NamingException
  {
    if (cachedLocalHome == null) {
        Object objRef = lookupHome(null,
                MaintenanceEventManagerLocalHome.JNDI_NAME,
                MaintenanceEventManagerLocalHome.class);
        cachedLocalHome = (MaintenanceEventManagerLocalHome) objRef;
    } 
    return cachedLocalHome;
  }
}
