/*
 * Local home whose create() returns a RoleBossLocal; the constants name its global and component
 * JNDI entries.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;

public interface RoleBossLocalHome extends javax.ejb.EJBLocalHome {
    static final String JNDI_NAME  = "LocalRoleBoss";
    static final String COMP_NAME  = "java:comp/env/ejb/RoleBossLocal";

    RoleBossLocal create() throws CreateException;
}
