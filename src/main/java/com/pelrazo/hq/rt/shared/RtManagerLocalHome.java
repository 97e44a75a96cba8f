package com.pelrazo.hq.rt.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RtManagerLocalHome extends EJBLocalHome {
    /**
     * Local component name of the Bean
     */
    public static final String COMP_NAME =
        "java:comp/env/ejb/RtManagerLocal";
    /**
     * JNDI Name of the Bean, looked up by RtManagerUtil.getLocalHome
     */
    public static final String JNDI_NAME =
        "LocalRtManager";

    /**
     * A local create declares no RemoteException.
     */
    public RtManagerLocal create()
        throws CreateException;
}
