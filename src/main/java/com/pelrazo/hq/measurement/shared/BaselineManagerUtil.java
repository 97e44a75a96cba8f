/*
 * Looks up the remote and local EJB homes of the baseline manager through JNDI. getHome() and
 * getLocalHome() keep the first home they find in a static field and return it on later calls.
 * getHome(Hashtable) looks up afresh on every call with the given environment and leaves the cache
 * alone. Each lookup opens its own InitialContext and closes it before returning.
 */
package com.pelrazo.hq.measurement.shared;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Utility class for looking up the BaselineManagerBean session bean.
 *
 */
public class BaselineManagerUtil {

    private static BaselineManagerHome cachedRemoteHome = null;
    private static BaselineManagerLocalHome cachedLocalHome = null;
    
    /**
     * Narrows through PortableRemoteObject only when narrowTo extends java.rmi.Remote, as EJBHome
     * does; a local home is returned as found.
     */
    private static Object lookupHome(Hashtable environment, String jndiName,
                                     Class narrowTo) 
        throws NamingException 
    {
        InitialContext initialContext = new InitialContext(environment);
        try {
            Object objRef = initialContext.lookup(jndiName);

            // only narrow if necessary
            if (java.rmi.Remote.class.isAssignableFrom(narrowTo)) {
                return 
                    PortableRemoteObject.narrow(objRef, narrowTo);
            }
            else {
                return objRef;
            }
        }
        finally { 
            // Closing in finally releases the context even when the lookup or the narrowing
            // throws.
            initialContext.close(); 
        }
    }
    
    public static BaselineManagerHome getHome() throws NamingException {
        if (cachedRemoteHome == null) {
            cachedRemoteHome =
                (BaselineManagerHome) 
                lookupHome(null, BaselineManagerHome.JNDI_NAME, 
                           BaselineManagerHome.class);
        }
        return cachedRemoteHome;
    }
    
    public static BaselineManagerHome getHome(Hashtable environment)  
        throws NamingException 
    {
        return (BaselineManagerHome) 
            lookupHome(environment, BaselineManagerHome.JNDI_NAME, 
                       BaselineManagerHome.class);
    }

    public static BaselineManagerLocalHome getLocalHome() 
        throws NamingException 
    {
        // If the lookup throws, nothing is assigned, so the cache stays null and the next call
        // tries again.
        if (cachedLocalHome == null) {
            cachedLocalHome =
                (BaselineManagerLocalHome) 
                lookupHome(null, BaselineManagerLocalHome.JNDI_NAME,
                           BaselineManagerLocalHome.class);
        }
        return cachedLocalHome;
    }
    
}
