/*
 * Declares the local-call operations of the maintenance event manager on top of its shared
 * contract and EJBLocalObject. Reading, scheduling and unscheduling an event declare both
 * PermissionException and Quartz SchedulerException, so callers must handle each.
 */
package com.pelrazo.hq.events.shared;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.events.MaintenanceEvent;
import org.hyperic.hq.events.shared.MaintenanceEventManagerInterface;
import org.quartz.SchedulerException;

public interface MaintenanceEventManagerLocal extends MaintenanceEventManagerInterface, EJBLocalObject {

	MaintenanceEvent getMaintenanceEvent(AuthzSubject subject, Integer rid) throws PermissionException, SchedulerException;

	void unschedule(AuthzSubject subject, MaintenanceEvent me) throws PermissionException, SchedulerException;

	MaintenanceEvent schedule(AuthzSubject subject, MaintenanceEvent me) throws PermissionException, SchedulerException;

	void manageMonitors(AuthzSubject subject, MaintenanceEvent event) throws PermissionException;

	/**
	 * Reports permission as a boolean instead of throwing PermissionException as manageMonitors
	 * may.
	 */
	boolean canSchedule(AuthzSubject subject, MaintenanceEvent event);

	void _manageMeasurements(AuthzSubject subject, MaintenanceEvent item, Collection rids);

	/**
	 * Unlike _manageMeasurements, this returns a List and takes its Collection under the name
	 * duration.
	 */
	List _manageMeasurementsInNewTran(AuthzSubject subject, MaintenanceEvent item, Collection duration);

	/**
	 * Takes a ResourceGroup where manageAlerts takes a single Resource plus a Map.
	 */
	void manageGroupAlerts(AuthzSubject subject, MaintenanceEvent item, ResourceGroup group);

	void manageAlerts(AuthzSubject subject, MaintenanceEvent item, Resource resource, Map aeidsList);

}
