/*
 * Local home for the maintenance event manager; MaintenanceEventManagerUtil looks up JNDI_NAME.
 */
package com.pelrazo.hq.events.shared;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface MaintenanceEventManagerLocalHome extends EJBLocalHome {

  static final String COMP_NAME = "java:comp/env/ejb/MaintenanceEventManagerLocal";

  static final String JNDI_NAME = "LocalEEMaintenanceEventManager";

  MaintenanceEventManagerLocal create() throws CreateException;

}
