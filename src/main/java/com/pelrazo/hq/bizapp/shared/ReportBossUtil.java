/*
 * Looks up the report boss homes through JNDI, narrowing remote references, and keeps the
 * default-environment remote and local homes in static fields so later calls skip the lookup. Each
 * lookup opens its own InitialContext and closes it before returning, even when the lookup throws.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Helper class to look up the remote and local home interfaces
 */
public class ReportBossUtil {
    
    /**
     * Both stay null until the first successful no-argument lookup; a lookup that throws leaves
     * them null, so the next call tries again.
     */
    private static ReportBossHome cachedRemoteHome = null;
    private static ReportBossLocalHome cachedLocalHome = null;
    
    private static Object lookupHome(Hashtable env, String jndiName, Class narrowClass)
        throws NamingException {
        InitialContext ctx = new InitialContext(env);
        
        try {
            Object objRef = ctx.lookup(jndiName);
            // only narrow if necessary
            if (Remote.class.isAssignableFrom(narrowClass)) {
                // A remote home comes back as an RMI-IIOP stub, so narrow() is needed before the
                // callers' cast; a local home is returned as found.
                return PortableRemoteObject.narrow(objRef, narrowClass);
            } else {
                return objRef;
            }
        } finally {
            // release the context
            ctx.close();
        }
    }
    
    public static ReportBossHome getHome() throws javax.naming.NamingException {
        if (cachedRemoteHome == null) {
            cachedRemoteHome = (ReportBossHome) lookupHome(null, ReportBossHome.JNDI_NAME, ReportBossHome.class);
        }
        return cachedRemoteHome;
    }

    /**
     * Does a fresh lookup on every call and never reads or fills the cache, because the result
     * depends on env.
     */
    public static ReportBossHome getHome(Hashtable env) throws javax.naming.NamingException {
        return (ReportBossHome) lookupHome(env, ReportBossHome.JNDI_NAME, ReportBossHome.class);
    }

    public static ReportBossLocalHome getLocalHome() throws javax.naming.NamingException {
        if (cachedLocalHome == null) {
            cachedLocalHome = (ReportBossLocalHome) lookupHome(null, ReportBossLocalHome.JNDI_NAME, ReportBossLocalHome.class);
        }
        return cachedLocalHome;
    }
}
