package com.pelrazo.hq.events.shared;

import java.util.Map;

import javax.ejb.EJBLocalObject;

import org.hyperic.hq.events.shared.HierarchicalAlertingManagerInterface;

/**
 * Local EJB view that adds two map-based operations to the shared manager interface.
 */
public interface HierarchicalAlertingManagerLocal extends HierarchicalAlertingManagerInterface, EJBLocalObject {

	void suppressMeasurementEvents(Map aeids, boolean isEnabled);

	void performSecondaryAvailabilityCheck(Map aeids);

}
