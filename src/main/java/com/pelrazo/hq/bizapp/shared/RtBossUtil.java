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
public class RtBossUtil {
    /**
     * Set only by the no-argument getHome(). The check-then-assign is unsynchronized, so
     * concurrent first callers may each perform a lookup.
     */
    private static RtBossHome cachedRemoteHome = null;
    private static RtBossLocalHome cachedLocalHome = null;

    /**
     * Each call opens its own InitialContext. A null environment means the JNDI defaults. Only
     * interfaces that extend java.rmi.Remote are passed through PortableRemoteObject.narrow.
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
            // Closing in finally releases the context even if lookup or narrow fails.
            initialContext.close();
        }
    }

    /**
     * Get a remote home interface using default properties.
     */
    public static RtBossHome getHome() throws NamingException {
        if (cachedRemoteHome == null) {
            cachedRemoteHome = (RtBossHome) lookupHome(
                    null,
                    RtBossHome.JNDI_NAME,
                    RtBossHome.class);
        }
        return cachedRemoteHome;
    }

    /**
     * Get a remote home interface using user defined properties.
     */
    public static RtBossHome getHome(Hashtable environment)
            throws NamingException {
        // Not cached: every call performs a new JNDI lookup with the given environment, and the
        // result never replaces cachedRemoteHome.
        return (RtBossHome) lookupHome(
                environment,
                RtBossHome.JNDI_NAME,
                RtBossHome.class);
    }

    /**
     * Get a local home interface using default properties.
     */
    public static RtBossLocalHome getLocalHome() throws NamingException {
        if (cachedLocalHome == null) {
            cachedLocalHome = (RtBossLocalHome) lookupHome(
                    null,
                    RtBossLocalHome.JNDI_NAME,
                    RtBossLocalHome.class);
        }
        return cachedLocalHome;
    }

}
