package com.pelrazo.hq.reporting.shared;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This is a Utility class for acquiring access to retrieving an remote or 
 * local interface for the ReportManager Bean and its use.
 *
 */
public class ReportManagerUtil {
    private static ReportManagerHome cachedRemoteHome  = null;
    private static ReportManagerLocalHome cachedLocalHome = null;

    /**
     * Narrowing is applied only to remote home types, which may arrive as RMI-IIOP stubs; local
     * homes are returned exactly as looked up.
     */
    private static Object lookupHome(Hashtable env, String jndiName, Class home)
        throws NamingException {
        InitialContext ctx = new InitialContext(env);
        try {
            Object obj = ctx.lookup(jndiName);
            if (Remote.class.isAssignableFrom(home)) {
                return PortableRemoteObject.narrow(obj, home);
            }
            return obj;
        } finally {
            // The context is closed even when the lookup throws.
            ctx.close();
        }
    }

    /**
     * Get the Home interface for the ReportManager EJB
     */
    public static ReportManagerHome getHome()
        throws NamingException {
        // Only the lookup with the default (null) environment is cached; later calls reuse the
        // first home found.
        if (cachedRemoteHome == null) {
            cachedRemoteHome = (ReportManagerHome)lookupHome(null, 
                                                               ReportManagerHome.JNDI_NAME,
                                                               ReportManagerHome.class);
        }

        return cachedRemoteHome;
    }


    /**
     * Get the Home interface for the ReportManager EJB
     * @param env The environment properties to use in look-up
     */
    public static ReportManagerHome getHome(Hashtable env)
        throws NamingException {
        // Not cached: every call performs a fresh lookup with the given environment and never
        // touches cachedRemoteHome.
        return (ReportManagerHome)lookupHome(env,
                                               ReportManagerHome.JNDI_NAME,
                                               ReportManagerHome.class);
    }

    /**
     * Get the Local Home interface for the ReportManager EJB
     */
    public static ReportManagerLocalHome getLocalHome()
        throws NamingException {
        if (cachedLocalHome == null) {
            cachedLocalHome = (ReportManagerLocalHome)lookupHome(null,
                                                               ReportManagerLocalHome.JNDI_NAME,
                                                               ReportManagerLocalHome.class);
        }

        return cachedLocalHome;
    }
}
