/*
 * Local EJB home for the baseline manager, found under JNDI_NAME; create returns a
 * BaselineManagerLocal for callers in the same container.
 */
package com.pelrazo.hq.measurement.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * BaselineManagerLocalHome
 *
 */
public interface BaselineManagerLocalHome 
    extends EJBLocalHome 
{
    public static final String JNDI_NAME="LocalBaselineManager";
    public static final String COMP_NAME="java:comp/env/ejb/BaselineManagerLocal";

    public BaselineManagerLocal create()
        throws CreateException;
}
