/*
 * Local, in-process home that creates BaselineBossLocal objects; BaselineBossUtil looks it up by
 * the JNDI_NAME below.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface BaselineBossLocalHome
    extends EJBLocalHome
{
    String JNDI_NAME = "LocalBaselineBoss",
                     COMP_NAME = "java:comp/env/ejb/BaselineBossLocal";

    BaselineBossLocal create()
        throws CreateException;
}
