/*
 * Adds two operations to the shared alerting manager contract, callable only in-container through
 * EJBLocalObject; both take untyped Maps.
 */
package com.pelrazo.hq.events.shared;

import java.util.Map;

import javax.ejb.EJBLocalObject;

import org.hyperic.hq.events.shared.HierarchicalAlertingManagerInterface;

/**
 * Local EJB view of the hierarchical alerting manager.
 */
public interface HierarchicalAlertingManagerLocal extends HierarchicalAlertingManagerInterface, EJBLocalObject {

	void suppressMeasurementEvents(Map events, boolean isFromAgent);

	void performSecondaryAvailabilityCheck(Map downPlatforms);

}
