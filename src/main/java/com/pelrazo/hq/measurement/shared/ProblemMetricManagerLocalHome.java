/*
 * Local EJB home for the problem metric manager, found under JNDI_NAME; create returns a
 * ProblemMetricManagerLocal for in-container callers.
 */
package com.pelrazo.hq.measurement.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ProblemMetricManagerLocalHome 
    extends EJBLocalHome {

    public static final String JNDI_NAME="LocalProblemMetricManager";
    public static final String COMP_NAME = 
    "java:comp/env/ejb/ProblemMetricManagerLocal";
    
    public ProblemMetricManagerLocal create()
        throws CreateException;
}
