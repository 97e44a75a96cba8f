/*
 * Holds lookup maps that a caller hands in through setters and answers read-only queries against
 * them, keyed by resource id except for last availability, which is keyed by measurement id. Each
 * getter returns null, or false for the down-platform check, when its map was never set, so an
 * unset map behaves like a missing key. The setters store the caller's map reference, so later
 * changes the caller makes to a map are seen here.
 */
package com.pelrazo.hq.events.server.session;

import java.util.List;
import java.util.Map;

import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.ResourceDataPoint;
import org.hyperic.hq.product.AvailabilityMetricValue;

/**
 * Container class for holding measurement data for the {@link HierarchicalAlertingEvaluator}
 * during batch availability processing. 
 * 
 * @see HierarchicalAlertingEvaluator
 * 
 */
public class HierarchicalAlertingCache {
    /**
     * Values are read back as ResourceDataPoint by getDownPlatformDataPoint, while isDownPlatform
     * looks only at whether the key is present.
     */
    private Map downPlatforms = null;
    /**
     * Values are Lists of Measurement per resource id; getAvailMeasurement returns the first
     * element of such a list.
     */
    private Map availMeasMap = null;
    private Map availMeasParentInventoryMap = null;
    private Map availMeasParentVirtualMap = null;
    private Map availMeasParentNetworkMap = null;
    private Map availMeasChildNetworkMap = null;
    private Map lastAvailMap = null; // {measurementId, AvailabilityMetricValue}

    public HierarchicalAlertingCache() {
    }

    public void setDownPlatformCache(Map cache) {
        this.downPlatforms = cache;
    }

    public void setAvailMeasurementCache(Map cache) {
        this.availMeasMap = cache;
    }

    public void setLastAvailCache(Map cache) {
        this.lastAvailMap = cache;
    }

    public void setAvailMeasurementParentInventoryCache(Map cache) {
        this.availMeasParentInventoryMap = cache;
    }

    public void setAvailMeasurementParentVirtualCache(Map cache) {
        this.availMeasParentVirtualMap = cache;
    }

    public void setAvailMeasurementParentNetworkCache(Map cache) {
        this.availMeasParentNetworkMap = cache;
    }

    public void setAvailMeasurementChildNetworkCache(Map cache) {
        this.availMeasChildNetworkMap = cache;
    }

    public boolean isDownPlatform(Integer resourceId) {
        if (downPlatforms == null) {
            return false;
        }
        // Because this uses containsKey, a resource id mapped to null still counts as down, while
        // getDownPlatformDataPoint returns null for that same id.
        return downPlatforms.containsKey(resourceId);
    }

    public ResourceDataPoint getDownPlatformDataPoint(Integer resourceId) {
        ResourceDataPoint dp = null;
        if (this.downPlatforms != null) {
            dp = (ResourceDataPoint) this.downPlatforms.get(resourceId);
        }
        return dp;
    }

    /**
     * Yields null when the map is unset, the id is absent or its list is empty; for a list [m1,
     * m2] it returns m1.
     */
    public Measurement getAvailMeasurement(Integer resourceId) {
        Measurement m = null;
        List measurementList = getAvailMeasurements(resourceId);

        if (measurementList != null && !measurementList.isEmpty()) {
            m = (Measurement) measurementList.get(0);
        }
        return m;
    }

    public List getAvailMeasurements(Integer resourceId) {
        if (availMeasMap == null) {
            return null;
        }
        return (List) availMeasMap.get(resourceId);
    }

    public List getAvailMeasurementsParentInventory(Integer resourceId) {
        if (availMeasParentInventoryMap == null) {
            return null;
        }
        return (List) this.availMeasParentInventoryMap.get(resourceId);
    }

    public List getAvailMeasurementsParentVirtual(Integer resourceId) {
        if (availMeasParentVirtualMap == null) {
            return null;
        }
        return (List) this.availMeasParentVirtualMap.get(resourceId);
    }

    public List getAvailMeasurementsParentNetwork(Integer resourceId) {
        if (availMeasParentNetworkMap == null) {
            return null;
        }
        return (List) this.availMeasParentNetworkMap.get(resourceId);
    }

    /**
     * Returns the stored map itself, possibly null, so callers can walk its key set; changes made
     * through it reach this cache.
     */
    public Map getAvailMeasurementChildNetworkCache() {
        return this.availMeasChildNetworkMap;
    }

    public List getAvailMeasurementsChildNetwork(Integer resourceId) {
        if (availMeasChildNetworkMap == null) {
            return null;
        }
        return (List) this.availMeasChildNetworkMap.get(resourceId);
    }

    /**
     * The key here is a measurement id, not a resource id as in the other lookups, and a missing
     * entry or unset map gives null.
     */
    public AvailabilityMetricValue getLastAvail(Integer measurementId) {
        AvailabilityMetricValue lastAvail = null;
        if (lastAvailMap != null) {
            lastAvail = (AvailabilityMetricValue) lastAvailMap.get(measurementId);
        }
        return lastAvail;
    }

}
