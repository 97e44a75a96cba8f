/*
 * Looks up the RtManager local home in JNDI and keeps it in a static field, so later getLocalHome
 * calls return it without another lookup. lookupHome narrows only remote types and closes its
 * context afterwards.
 */
package com.pelrazo.hq.rt.shared;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Looks up and caches the local home of the RtManager bean.
 */
public class RtManagerUtil {

    /**
     * Stays null until a lookup succeeds; a failed lookup throws NamingException and leaves it
     * null, so the next call tries again.
     */
    private static RtManagerLocalHome cachedLocalHome = null;

    private static Object lookupHome(Hashtable environment, String jndiName,
                                     Class narrowTo)
        throws NamingException
    {
        InitialContext initialContext = new InitialContext(environment);
        try {
            Object objRef = initialContext.lookup(jndiName);

            // only narrow if necessary
            if (java.rmi.Remote.class.isAssignableFrom(narrowTo)) {
                return PortableRemoteObject.narrow(objRef, narrowTo);
            }
            else {
                // EJBLocalHome does not extend java.rmi.Remote, so the local home is returned as
                // looked up.
                return objRef;
            }
        }
        finally {
            // Runs on failure too, so the context is always released.
            initialContext.close();
        }
    }

    /**
     * Get the Local Home interface for the RtManager EJB
     */
    public static RtManagerLocalHome getLocalHome()
        throws NamingException
    {
        if (cachedLocalHome == null) {
            cachedLocalHome =
                (RtManagerLocalHome)
                    lookupHome(null,
                               RtManagerLocalHome.JNDI_NAME,
                               RtManagerLocalHome.class);
        }
        return cachedLocalHome;
    }
}
