/*
 * Remote home whose create() returns a RoleBoss stub; the constants name its global and
 * component-environment JNDI entries.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;

public interface RoleBossHome extends javax.ejb.EJBHome {
    static final String JNDI_NAME  = "ejb/bizapp/RoleBoss";
    static final String COMP_NAME  = "java:comp/env/ejb/RoleBoss";

    public RoleBoss create()
        throws CreateException, java.rmi.RemoteException;
}
