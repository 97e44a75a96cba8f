package com.pelrazo.hq.bizapp.shared;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Utility class to remove JNDI references from code, and cache the Home
 * interface for the EJB.
 */
public class RoleBossUtil {
    /**
     * Filled only by the no-argument getHome(); getHome(Hashtable) neither reads nor sets it.
     * There is no locking, so threads racing on the first call may each do a lookup, and the last
     * write wins.
     */
    private static RoleBossHome cachedRemoteHome = null;
    private static RoleBossLocalHome cachedLocalHome = null;

    /**
     * A null environment makes InitialContext use the default JNDI settings. Remote homes are
     * narrowed because an RMI-IIOP stub cannot simply be cast; local homes are returned as found.
     */
    private static Object lookupHome(Hashtable environment, String jndiName,
            Class narrowTo) throws NamingException {
        InitialContext initialContext = new InitialContext(environment);
        try {
            Object objref = initialContext.lookup(jndiName);
            if (Remote.class.isAssignableFrom(narrowTo))
                return PortableRemoteObject.narrow(objref, narrowTo);
            else
                return objref;
        } finally {
            // Runs in finally, so the context is closed even when lookup or narrow throws.
            initialContext.close();
        }
    }

    /**
     * Get a remote home interface using default properties.
     */
    public static RoleBossHome getHome() throws NamingException {
        if (cachedRemoteHome == null) {
            cachedRemoteHome = (RoleBossHome) lookupHome(
                    null,
                    RoleBossHome.JNDI_NAME,
                    RoleBossHome.class);
        }
        return cachedRemoteHome;
    }

    /**
     * Get a remote home interface using user defined properties.
     */
    public static RoleBossHome getHome(Hashtable environment)
            throws NamingException {
        return (RoleBossHome) lookupHome(
                environment,
                RoleBossHome.JNDI_NAME,
                RoleBossHome.class);
    }

    /**
     * Get a local home interface using default properties.
     */
    public static RoleBossLocalHome getLocalHome() throws NamingException {
        if (cachedLocalHome == null) {
            cachedLocalHome = (RoleBossLocalHome) lookupHome(
                    null,
                    RoleBossLocalHome.JNDI_NAME,
                    RoleBossLocalHome.class);
        }
        return cachedLocalHome;
    }

}
