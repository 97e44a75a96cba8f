/*
 * Remote EJB home that RtBossUtil.getHome looks up and narrows; its create method yields an
 * RtBoss.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RtBossHome
    extends EJBHome
{
    /**
     * The name that RtBossUtil.getHome looks up.
     */
    static final String JNDI_NAME = "ejb/bizapp/RtBoss";
    /**
     * Component-relative name under the java:comp/env naming context.
     */
    static final String COMP_NAME = "java:comp/env/ejb/RtBoss";

    public RtBoss create()
        throws CreateException, RemoteException;
}
