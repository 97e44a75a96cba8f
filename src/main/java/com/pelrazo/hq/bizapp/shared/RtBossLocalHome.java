/*
 * Local EJB home that RtBossUtil.getLocalHome looks up without narrowing, since it is not a Remote
 * type; create yields RtBossLocal.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RtBossLocalHome

    extends EJBLocalHome
{

    /**
     * The name that RtBossUtil.getLocalHome looks up.
     */
    public static final String JNDI_NAME = "LocalRtBoss";

    public static final String COMP_NAME = "java:comp/env/ejb/RtBossLocal";
    
    public RtBossLocal create()
        throws CreateException;
}
