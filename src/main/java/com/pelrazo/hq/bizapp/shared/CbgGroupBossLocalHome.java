/*
 * Local home for in-process callers that creates CbgGroupBossLocal objects, bound under the names
 * declared below.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface for CbgGroupBoss.
 */
public interface CbgGroupBossLocalHome
    extends EJBLocalHome
{
    String JNDI_NAME      = "LocalCbgGroupBoss",
        COMP_NAME      = "java:comp/env/ejb/CbgGroupBossLocal";

    CbgGroupBossLocal create()
        throws CreateException;
}
