package com.pelrazo.hq.events.server.session;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.events.server.session.AvailabilityDownAlertDefinitionCache;
import org.hyperic.hq.events.shared.HierarchicalAlertingManagerInterface;
import org.hyperic.hq.measurement.ext.MeasurementEvent;
import org.hyperic.hq.measurement.server.session.DataPoint;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.ResourceDataPoint;
import org.hyperic.hq.product.AvailabilityMetricValue;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.util.TimeUtil;

/**
 * Evaluates whether or not to suppress an alert by evaluating the parent/child
 * relationship of the affected resource.
 * 
 */
public class HierarchicalAlertingEvaluator implements HierarchicalAlertingManagerInterface {

    private final Log _log = LogFactory.getLog(HierarchicalAlertingEvaluator.class);
    private final String BUNDLE = "com.pelrazo.hq.events.Resources";

    /**
     * Availability is compared by exact double equality. Only exactly 0.0 and 1.0 count as down
     * and up, and any other value falls through every check.
     */
    private final double AVAIL_DOWN = 0.0;
    private final double AVAIL_UP = 1.0;
    private HierarchicalAlertingCache cache = null;

    /**
     * Constructs the evaluator.
     */
    public HierarchicalAlertingEvaluator() {
    }

    /**
     * Constructs the evaluator with the cache.
     */
    public HierarchicalAlertingEvaluator(HierarchicalAlertingCache cache) {
        this();
        this.cache = cache;
    }

    /**
     * Removes from the map those events that should be suppressed based on the
     * parent/child availability state relative to the affected resource.
     */
    public void suppressMeasurementEvents(Map events, boolean isFromAgent) {
        // The events map is keyed by resource id and is changed in place. Suppressed entries are
        // removed through the iterator so the loop can keep running.
        boolean debug = isLoggingEnabled();
        long numOfAllEvents = events.size();
        long numOfSuppressedEvents = 0;
        MeasurementEvent event = null;

        try {
            // for each event
            Iterator it = events.keySet().iterator();
            while (it.hasNext()) {
                Integer resourceIdKey = (Integer) it.next();
                try {
                    // get the resource & availability measurement
                    Measurement m = cache.getAvailMeasurement(resourceIdKey);
                    if (m != null) {
                        Resource r = m.getResource();
                        event = (MeasurementEvent) events.get(resourceIdKey);
                        // The event is looked up by the same resource id used to find the
                        // availability measurement.
                        if (suppressAvailabilityEvent(event, r, isFromAgent)) {
                            // remove the event from the collection
                            it.remove();
                            numOfSuppressedEvents++;
                        }
                    } else {
                        _log.warn("No availability measurement object for resource id=" + resourceIdKey);
                    }
                } catch (Throwable e) {
                    // A failure on one event is logged and the loop continues, leaving that event
                    // in the map.
                    _log.error("Error processing event[" + event + "]: " + e.getMessage(), e);
                }
            }
        } finally {
            if (debug || numOfSuppressedEvents > 0) {
                _log.debug("suppressMeasurementEvents: num suppressed=" + numOfSuppressedEvents + " of " + numOfAllEvents
                    + ", isFromAgent=" + isFromAgent);
            }
        }
    }

    /**
     * Checks if an availability down event should be suppressed. The event is
     * suppressed if it is stale, if the resource is being deleted, if the
     * platform is covered by a down or paused parent, or if any inventory
     * parent resource is down (with an availability down alert defined) or
     * recently up.
     * 
     * @return true if the event should be suppressed, false else
     */
    protected boolean suppressAvailabilityEvent(MeasurementEvent event, Resource childResource, boolean isFromAgent) {
        // only suppress down availability events
        if (event.getValue().getValue() != AVAIL_DOWN) {
            // Only exact down values can be suppressed; up and unknown events always pass through.
            return false;
        }
        if (cache == null) {
            _log.warn("Unable to evaluate measurement event because the measurement cache is null.");
            return false;
        }
        final boolean debug = isLoggingEnabled();

        // Here we are using the last availability up value to guard against
        // re-ordered events. If the event has an older timestamp than the
        // start of the last availability up, this event is stale and should
        // be suppressed.
        AvailabilityMetricValue lastAvailChild = cache.getLastAvail(event.getInstanceId());
        // Example: the child went up at 10:00:05 and a down event stamped 10:00:00 arrives late.
        // The up start time is later, so the event is dropped.
        if (isAvailabilityEventStale(event, lastAvailChild)) {
            if (debug) {
                String[] msgParams = { event.toString(), new Date(event.getTimestamp()).toString(),
                    childResource.getName(), new Date(lastAvailChild.getStartTime()).toString() };
                _log.debug(buildMessage("event.alert.hierarchical.stale.suppress", msgParams));
            }
            return true;
        }

        // If the resource is deleted, don't send alerts on it.
        if (childResource.isInAsyncDeleteState()) {
            // Checked after staleness but before any parent lookup.
            return true;
        }
        
        // if it's a platform, evaluate its parents
        if (childResource.getResourceType().getAppdefType() == AppdefEntityConstants.APPDEF_TYPE_PLATFORM) {
            // Platforms are judged only by their virtual and network parents and never reach the
            // inventory-parent loop below.
            return suppressPlatformDownDataPoint(childResource, event);
        }

        // otherwise, evaluate the parent resources
        List availabilityMeasurements = cache.getAvailMeasurementsParentInventory(childResource.getId());
        if (availabilityMeasurements == null || availabilityMeasurements.isEmpty()) {
            return false;
        }

        AvailabilityDownAlertDefinitionCache downMonitorCache = AvailabilityDownAlertDefinitionCache.getInstance();
        boolean suppress = false;
        // The first parent that justifies suppression ends the loop. Parents with no cached last
        // value are skipped.
        for (Iterator it = availabilityMeasurements.iterator(); it.hasNext();) {
            Measurement m = (Measurement) it.next();
            AvailabilityMetricValue lastAvailParent = cache.getLastAvail(m.getId());
            if (lastAvailParent == null) {
                if (debug)
                    _log.debug("Last availability metric value is null for measurement id=" + m.getId());
                continue;
            }
            if (lastAvailParent.getValue() == AVAIL_DOWN) {
                // a platform parent is also evaluated against its own parents
                if (m.getAppdefType() == AppdefEntityConstants.APPDEF_TYPE_PLATFORM) {
                    // If the down platform parent is not itself covered, evaluation falls through
                    // to the alert-definition check for that parent.
                    suppress = suppressPlatformDownDataPoint(m.getResource(), event);
                    if (suppress) {
                        break;
                    }
                }

                // Check if the parent resource has an availability alert/monitor
                // definition on it...
                if (!downMonitorCache.exists(m.getEntityId())) {
                    if (debug)
                        _log
                            .debug("No availability 'down' alert exists for parent resource " + m.getEntityId());
                    continue;
                }
                // A down parent suppresses only when an availability down alert is defined on it,
                // so the parent's own alert stands in for the child's.
                suppress = true;
                if (debug) {
                    String[] msgParams = { event.toString(), new Date(event.getTimestamp()).toString(),
                        m.getResource() != null ? m.getResource().getName() : "null", childResource.getName() };
                    _log.debug(buildMessage("event.alert.hierarchical.inventory.suppress", msgParams));
                }
                break;
            } else if (lastAvailParent.getValue() == AVAIL_UP) {
                // For an up parent, suppression depends on the parent's interval and how long it
                // has been up. A parent in any other state neither suppresses nor stops the loop.
                Measurement childAvailMeas = cache.getAvailMeasurement(childResource.getId());
                suppress = suppressAvailabilityEvent(event, childAvailMeas, m, lastAvailChild, lastAvailParent, isFromAgent);
                if (suppress) {
                    break;
                }
            }
        }
        return suppress;
    }
    
    /**
     * Returns whether or not the event is stale, relative to the current availability state.
     *  
     * @param event - The availability down event.
     * @param avail - The availability metric.
     * @return true if the availability event is stale.
     */
    protected boolean isAvailabilityEventStale(MeasurementEvent event, AvailabilityMetricValue avail) {
        // All four conditions must hold. With a null avail no up period is known, so the event is
        // never stale.
        if (event.getValue().getValue() == AVAIL_DOWN && avail != null && avail.getValue() == AVAIL_UP && avail.getStartTime() > event.getTimestamp()) {
            return true;
        }
        return false;
    }

    protected boolean suppressAvailabilityEvent(MeasurementEvent event, Measurement childAvailMeas,
                                                Measurement parentAvailMeas, AvailabilityMetricValue availChild,
                                                AvailabilityMetricValue availParent, boolean isFromAgent) {
        if (event.getValue().getValue() != AVAIL_DOWN || availParent == null) {
            return false;
        }
        final boolean debug = isLoggingEnabled();
        boolean suppress = false;

        // We can't be sure the avail down event wasn't stuck in a stopped
        // agent's queue, so if the event originated from the agent, don't
        // suppress based on the parent being up. Also, don't suppress the down
        // event if the interval is longer for the parent than the child, or if
        // the parent has been up for longer than its interval.
        long availParentDuration = availParent.getTimestamp() - availParent.getStartTime();
        // Example: parent interval 60000 ms, child interval 300000 ms, parent up for 30000 ms
        // before its last timestamp. Since 60000 <= 300000 and 30000 <= 60000, the child's down
        // event is suppressed.
        if (!isFromAgent && availParent.getValue() == AVAIL_UP && parentAvailMeas.getInterval() <= childAvailMeas.getInterval()
            && availParentDuration <= parentAvailMeas.getInterval()) {
            suppress = true;
        }

        if (suppress && debug) {
            String[] msgParams = { event.toString(), new Date(event.getTimestamp()).toString(),
                childAvailMeas.getResource() != null ? childAvailMeas.getResource().getName() : "null",
                parentAvailMeas.getResource() != null ? parentAvailMeas.getResource().getName() : "null",
                new Date(availParent.getStartTime()).toString() };
            _log.debug(buildMessage("event.alert.hierarchical.parentUp.suppress", msgParams));
        }
        return suppress;
    }

    /**
     * Suppresses the measurement event for a platform if one of its virtual
     * parents has a special (negative) last availability value, or one of its
     * network parents is down and has an availability down alert defined.
     */
    private boolean suppressPlatformDownDataPoint(Resource platform, MeasurementEvent event) {
        if (platform == null) {
            return false;
        }
        // Virtual parents are checked first. Network parents are checked only when no virtual
        // parent suppresses.
        boolean suppress = suppressUsingVirtualStrategy(platform, event);
        if (!suppress) {
            suppress = suppressUsingNetworkStrategy(platform, event);
        }
        return suppress;
    }

    private boolean suppressUsingVirtualStrategy(Resource platform, MeasurementEvent event) {
        // suppress if any virtual parent's last availability is -0.02 or -0.01
        List availabilityMeasurements = this.cache.getAvailMeasurementsParentVirtual(platform.getId());
        if (availabilityMeasurements == null || availabilityMeasurements.isEmpty()) {
            return false;
        }
        boolean suppress = false;
        boolean debug = isLoggingEnabled();
        for (Iterator it = availabilityMeasurements.iterator(); it.hasNext();) {
            Measurement m = (Measurement) it.next();
            MetricValue last = this.cache.getLastAvail(m.getId());
            if (last == null) {
                continue;
            }
            // Exact comparison against the two negative values. Unlike the network and inventory
            // paths, this one needs no down alert on the virtual parent.
            if (last.getValue() == -0.02 || last.getValue() == -0.01) {
                suppress = true;
                if (debug) {
                    String[] msgParams = { event.toString(),
                        m.getResource() != null ? m.getResource().getName() : "null", platform.getName() };
                    _log.debug(buildMessage("event.alert.hierarchical.virtual.suppress", msgParams));
                }
                break;
            }
        }
        return suppress;
    }

    private boolean suppressUsingNetworkStrategy(Resource platform, MeasurementEvent event) {
        // suppress if any network parent is down and has an availability
        // down alert defined
        List availabilityMeasurements = this.cache.getAvailMeasurementsParentNetwork(platform.getId());
        if (availabilityMeasurements == null || availabilityMeasurements.isEmpty()) {
            return false;
        }

        AvailabilityDownAlertDefinitionCache downMonitorCache = AvailabilityDownAlertDefinitionCache.getInstance();
        boolean suppress = false;
        boolean debug = isLoggingEnabled();
        for (Iterator it = availabilityMeasurements.iterator(); it.hasNext();) {
            Measurement m = (Measurement) it.next();
            MetricValue last = this.cache.getLastAvail(m.getId());
            if (last == null) {
                continue;
            }
            // Only parents that are exactly down count; unknown or negative values never suppress
            // here.
            if (last.getValue() == AVAIL_DOWN) {
                if (!downMonitorCache.exists(m.getEntityId())) {
                    if (debug)
                        _log
                            .debug("No availability 'down' alert exists for parent resource " + m.getEntityId());
                    continue;
                }
                suppress = true;
                if (debug) {
                    String[] msgParams = { event.toString(),
                        m.getResource() != null ? m.getResource().getName() : "null", platform.getName() };
                    _log.debug(buildMessage("event.alert.hierarchical.network.suppress", msgParams));
                }
                break;
            }
        }
        return suppress;
    }

    /**
     * Performs second availability check that prunes any remaining network
     * availability down platforms that are in the <i>down</i> array which have
     * at least one child resource in availability <i>up</i> state. The
     * <i>up</i> check is performed against the child's last available state
     * (as cached), rather than the checking for <i>not down</i>. So, if there
     * are no children, or if any/all children are <i>unknown</i>, do not
     * prune.
     * 
     * Only the last availability state of the network platform's direct
     * children is considered.
     */
    public void performSecondaryAvailabilityCheck(Map downPlatforms) {
        boolean debug = isLoggingEnabled();
        long numOfUpPlatforms = 0;

        try {
            // With no cached network children there is nothing to prune, and downPlatforms is left
            // untouched.
            if (cache == null || cache.getAvailMeasurementChildNetworkCache() == null
                || cache.getAvailMeasurementChildNetworkCache().isEmpty()) {
                return;
            }

            // Iterates the cached network-parent ids, not downPlatforms. An id absent from
            // downPlatforms gives a null data point, which isFirstAvailabilityCheckValid treats as
            // valid, so it is skipped.
            Set resourceIds = cache.getAvailMeasurementChildNetworkCache().keySet();
            Iterator downIter = resourceIds.iterator();
            while (downIter.hasNext()) {
                Integer downKey = (Integer) downIter.next();
                ResourceDataPoint dp = (ResourceDataPoint) downPlatforms.get(downKey);
                // don't prune the platform down unless we're certain it should
                // be up or cannot be found.
                if (!isFirstAvailabilityCheckValid(dp)) {
                    // A platform whose cached last value is not down is dropped from the map. One
                    // still cached as down is replaced by an up data point stamped now, so it is
                    // reported up rather than just left out.
                    AvailabilityMetricValue lastParentAvail = cache.getLastAvail(dp.getMetricId());
                    if (lastParentAvail == null || lastParentAvail.getValue() != AVAIL_DOWN) {
                        downPlatforms.remove(downKey);
                    } else {
                        DataPoint up = new DataPoint(dp.getMetricId().intValue(), AVAIL_UP, System.currentTimeMillis());
                        downPlatforms.put(downKey, new ResourceDataPoint(dp.getResource(), up));
                    }
                    numOfUpPlatforms++;
                    if (debug) {
                        String[] msgParams = { dp.getResource().getName() };
                        _log.debug(buildMessage("event.alert.hierarchical.secondaryAvailabilityCheck.unmark", msgParams));
                    }
                }
            }
        } finally {
            if (debug) {
                // The total is taken after pruning, so removed entries are not included in it.
                _log.debug("performSecondaryAvailabilityCheck: num of UP platforms=" + numOfUpPlatforms + " of " + downPlatforms.size());
            }
        }
    }

    /**
     * Returns false only when a down network platform has a direct child whose cached last value
     * is exactly up. No children, unknown children or null lookups keep the down state valid.
     */
    protected boolean isFirstAvailabilityCheckValid(ResourceDataPoint dp) {
        if (cache == null || dp == null) {
            return true;
        }
        if (dp.getResource() == null || dp.getValue() != AVAIL_DOWN) {
            return true;
        }
        boolean isValid = true;
        boolean debug = isLoggingEnabled();
        List childResourceMeasurements = cache.getAvailMeasurementsChildNetwork(dp.getResource().getId());
        if (childResourceMeasurements == null) {
            return isValid;
        }
        for (Iterator childIter = childResourceMeasurements.iterator(); childIter.hasNext();) {
            Measurement m = (Measurement) childIter.next();
            if (m.getResource() == null) {
                continue;
            }
            Integer childKey = m.getResource().getId();
            // Children marked down in this batch are skipped, so their cached last value is not
            // consulted.
            if (cache.isDownPlatform(childKey)) {
                // skip child platforms that are themselves marked down
                ResourceDataPoint cdp = cache.getDownPlatformDataPoint(childKey);
                if (cdp.getValue() == AVAIL_DOWN) {
                    continue;
                }
            }
            // check if the child resource object's last availability was 'up'
            AvailabilityMetricValue lastChildAvail = cache.getLastAvail(m.getId());
            if( lastChildAvail != null && lastChildAvail.getValue() == AVAIL_UP) {
                isValid = false;
                if (debug) {
                    String[] msgParams = { m.getResource().getName(),
                        TimeUtil.toString(lastChildAvail.getStartTime()), dp.getResource().getName() };
                    _log.debug(buildMessage("event.alert.hierarchical.secondaryAvailabilityCheck.childUp",
                        msgParams));
                }
                break;
            }
        }
        return isValid;
    }

    private String buildMessage(String key, String[] params) {
        StringBuffer sb = new StringBuffer();
        // The bundle is looked up for each message; callers build messages only when debug logging
        // is on.
        MessageFormat messageFormat = new MessageFormat(ResourceBundle.getBundle(this.BUNDLE).getString(key));
        messageFormat.format(params, sb, null);
        return sb.toString();
    }

    private boolean isLoggingEnabled() {
        return _log.isDebugEnabled();
    }
}
