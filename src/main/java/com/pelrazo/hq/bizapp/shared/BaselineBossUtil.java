/*
 * Looks up the BaselineBoss homes through JNDI. The no-argument getHome and getLocalHome keep the
 * first successful lookup in static fields and return it afterwards, while getHome with an
 * environment performs a new lookup on every call.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class BaselineBossUtil
{
    private static BaselineBossHome
        cachedRemoteHome = null;

    private static BaselineBossLocalHome
        cachedLocalHome = null;

    /**
     * Opens a context from the given environment, with null meaning defaults, and closes it in
     * finally even when lookup fails; narrowing through RMI-IIOP applies only to types extending
     * java.rmi.Remote, which remote EJB homes do and local homes do not.
     */
    private static Object lookupHome (Hashtable h, String jndiName,
                                      Class narrowTo) 
        throws NamingException 
    {
        InitialContext ctx = new InitialContext(h);
        try {
            Object objRef = ctx.lookup(jndiName);
            if (Remote.class.isAssignableFrom(narrowTo)){
                return PortableRemoteObject.narrow(objRef, narrowTo);
            }
            return objRef;
        } finally {
            ctx.close();
        }
    }  

    public static BaselineBossHome getHome ()
        throws NamingException
    {
        if (cachedRemoteHome == null) {
            cachedRemoteHome =
                (BaselineBossHome)lookupHome(null,
                                                 BaselineBossHome.JNDI_NAME, 
                                                 BaselineBossHome.class);
        }
        return cachedRemoteHome;    
    }

    /**
     * Not cached, so lookups with different environments never share a home.
     */
    public static BaselineBossHome getHome (Hashtable env)
        throws NamingException
    {
        return (BaselineBossHome)lookupHome(env, BaselineBossHome.JNDI_NAME,
                                                BaselineBossHome.class);
    }

    public static BaselineBossLocalHome getLocalHome ()
        throws NamingException
    {
        if (cachedLocalHome == null) {
            cachedLocalHome =
                (BaselineBossLocalHome)lookupHome(null,
                                                 BaselineBossLocalHome.JNDI_NAME, 
                                                 BaselineBossLocalHome.class);
        }
        return cachedLocalHome;    
    }
}
