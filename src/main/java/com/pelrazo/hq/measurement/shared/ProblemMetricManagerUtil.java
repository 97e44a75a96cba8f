/*
 * Looks up and caches the local EJB home of the problem metric manager through JNDI.
 * getLocalHome() does the lookup only while the static cache is null, then returns the same home
 * on later calls. lookupHome opens a default InitialContext and closes it in finally. It narrows
 * only remote types, so the local home is returned as found.
 */
package com.pelrazo.hq.measurement.shared;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class ProblemMetricManagerUtil {

    private static ProblemMetricManagerLocalHome cachedLocalHome = null;
    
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
            initialContext.close(); 
        }
    }    

    public static ProblemMetricManagerLocalHome getLocalHome()
        throws NamingException
    {
        // A lookup that throws assigns nothing, leaving the cache null so that the next call tries
        // again.
        if (cachedLocalHome == null) {
            cachedLocalHome =
                (ProblemMetricManagerLocalHome) 
                    lookupHome(null,
                               ProblemMetricManagerLocalHome.JNDI_NAME,
                               ProblemMetricManagerLocalHome.class);
        }
        return cachedLocalHome;
    }
    
}
