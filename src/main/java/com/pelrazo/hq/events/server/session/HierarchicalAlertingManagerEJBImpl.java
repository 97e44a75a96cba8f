/*
 * Session bean for hierarchical alerting, used either to suppress measurement events or to recheck
 * availability beneath down platforms. Each public entry point returns at once when the feature is
 * off. Otherwise it builds a HierarchicalAlertingCache of availability data, passes it to a new
 * HierarchicalAlertingEvaluator, and times each phase when debug logging is on. The cache for
 * suppression starts from events whose value is 0 and widens through containment, network and
 * virtual parents, in that order. The cache for the secondary check starts from the network
 * children of the down platforms. Failures in either entry point are logged, not thrown.
 */
package com.pelrazo.hq.events.server.session;

import com.pelrazo.hq.events.shared.HierarchicalAlertingManagerLocal;
import com.pelrazo.hq.events.shared.HierarchicalAlertingManagerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.common.server.session.ServerConfigCache;
import org.hyperic.hq.events.shared.HierarchicalAlertingManagerInterface;
import org.hyperic.hq.measurement.ext.MeasurementEvent;
import org.hyperic.hq.measurement.server.session.AvailabilityManagerEJBImpl;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementManagerEJBImpl;
import org.hyperic.hq.measurement.shared.AvailabilityManagerLocal;
import org.hyperic.util.timer.StopWatch;

/** 
 * Provides access to functionality for hierarchical alerting
 */
public class HierarchicalAlertingManagerEJBImpl implements SessionBean,
    HierarchicalAlertingManagerInterface {

  private final Log _log = 
    LogFactory.getLog(HierarchicalAlertingManagerEJBImpl.class);

  /**
   * Defaults to enabled. When the cache returns null for the property, booleanValue throws
   * NullPointerException, which is caught and yields true, so only an explicit false turns the
   * feature off.
   */
  private boolean hierarchicalAlertingEnabled() {
    boolean enabled = true;
    Boolean prop = ServerConfigCache.getInstance().getBooleanProperty("HQ_HIERARCHICAL_ALERTING_ENABLED");
    try {
      enabled = prop.booleanValue();
      
    } catch (NullPointerException npe) {
      // property not set; keep the default
      return true;
    } 
    return enabled;
  }

  /** 
   * Check if any measurement events should be suppressed
   */
  public void suppressMeasurementEvents(Map events, boolean isFromAgent) {
    // Disabled means the events map is left exactly as passed in.
    if (!hierarchicalAlertingEnabled()) return;
    StopWatch watch = new StopWatch();
    // Read once so the begin and end marks and the final timing log all agree even if the log
    // level changes mid-call.
    boolean debug = isLoggingEnabled();
    try {
      if (debug) watch.markTimeBegin("buildMeasurementCache");
      // Null when no event has value 0; the evaluator is still built with that null cache.
      HierarchicalAlertingCache cache = buildMeasurementCache(events);
      if (debug) watch.markTimeEnd("buildMeasurementCache");

      HierarchicalAlertingEvaluator evaluator = 
          new HierarchicalAlertingEvaluator(cache);

      if (debug) watch.markTimeBegin("suppressEvent");
      evaluator.suppressMeasurementEvents(events, isFromAgent);
      if (debug) watch.markTimeEnd("suppressEvent");

    } catch(Throwable t) {
      _log.error("Error running suppressMeasurementEvents: " + t.getMessage(), t);
    } finally {
      // Runs on success and failure alike, so a failed run still reports the phases it timed.
      if (debug) _log.debug("suppressMeasurementEvents: time=" + watch);
    }
  }

  /** 
   * Perform the secondary availability check for the given down platforms.
   */
  public void performSecondaryAvailabilityCheck(Map downPlatforms) {
    // Same early return as suppressMeasurementEvents; downPlatforms is untouched when disabled.
    if (!hierarchicalAlertingEnabled()) return;   
    StopWatch watch = new StopWatch();
    boolean debug = isLoggingEnabled();
    try {
      if (debug) watch.markTimeBegin("buildMeasurementCache");
      // Null when no down platform has network children.
      HierarchicalAlertingCache cache = 
          buildMeasurementCacheForSecondaryCheck(downPlatforms);
      if (debug) watch.markTimeEnd("buildMeasurementCache");

      HierarchicalAlertingEvaluator evaluator = 
          new HierarchicalAlertingEvaluator(cache);

      if (debug) watch.markTimeBegin("secondaryAvailabilityCheck");
      evaluator.performSecondaryAvailabilityCheck(downPlatforms);
      if (debug) watch.markTimeEnd("secondaryAvailabilityCheck");

    } catch(Throwable t) {
      _log.error("Error running performSecondaryAvailabilityCheck: " + 
                 t.getMessage(), t);
    } finally {
      if (debug) {
        _log.debug("performSecondaryAvailabilityCheck: time=" + watch);
      }
    }
  }

  /** 
   * Return the Local interface of HierarchicalAlertingManager.
   */
  public static HierarchicalAlertingManagerLocal getOne() {
    try {
      // Any lookup or create failure is wrapped in SystemException, so callers need no checked
      // exception handling.
      return HierarchicalAlertingManagerUtil.getLocalHome().create();
    } catch(Exception e) {
      throw new SystemException(e);
    }
  }

  /**
   * Lifecycle callbacks are empty because the bean holds no state besides its logger and ignores
   * the session context.
   */
  public void ejbCreate() {}

  public void ejbRemove() {}

  public void setSessionContext(SessionContext ctx) {}

  public void ejbActivate() {}

  public void ejbPassivate() {}
      
  /**
   * Keys of events are Integer resource ids and values are MeasurementEvent. The id set grows at
   * each step, so every later query also covers parents found earlier. For example, down resource
   * 5 with containment parent 9 makes the network and virtual queries ask about both 5 and 9.
   */
  private HierarchicalAlertingCache buildMeasurementCache(Map events) {
    boolean debug = isLoggingEnabled();
    StopWatch watch = new StopWatch();
    HierarchicalAlertingCache cache = null;
    try {
      // (1) Get all down events 
      Set resourceIds = new HashSet(events.size()); 
      for (Iterator it = events.keySet().iterator(); it.hasNext(); ) {
        Integer resourceIdKey = (Integer) it.next();
        MeasurementEvent event = 
            (MeasurementEvent) events.get(resourceIdKey);
        // A value of 0 is what this code treats as a down event; all other events are ignored when
        // building the cache.
        if (event.getValue().getValue() == 0) {
          resourceIds.add(resourceIdKey);   
        }
      }
      // Returns null here rather than an empty cache.
      if (resourceIds.isEmpty()) {
        // No down events; nothing to do.
        if (debug) {
          _log.debug("No down measurement events out of " + 
                     events.size() + " events.");
        }
        return cache;
      }
      cache = new HierarchicalAlertingCache();
      // Move on with the down events
      AvailabilityManagerLocal availMan = AvailabilityManagerEJBImpl.getOne();
      
      if (debug) watch.markTimeBegin("getAvailMeasurementParent:Inventory");
      // (2) Retrieve parent containment measurements
      Map availMeasInventoryMap =
        availMan.getAvailMeasurementParent(new ArrayList(resourceIds), 
                                           "containment");
      cache.setAvailMeasurementParentInventoryCache
          (availMeasInventoryMap);
      if (debug) watch.markTimeEnd("getAvailMeasurementParent:Inventory");

      // Adds each parent's resource id so the network query below includes containment parents;
      // the HashSet drops duplicates.
      for (Iterator inventoryIter = availMeasInventoryMap.values().iterator();
           inventoryIter.hasNext(); ) {
        // Add parent resources to the set
        List measurementList = (List) inventoryIter.next();
        for (Iterator measIter = measurementList.iterator();
             measIter.hasNext(); ) {
          Measurement m = (Measurement) measIter.next();
          resourceIds.add(m.getResource().getId());
        }
      }

      if (debug) watch.markTimeBegin("getAvailMeasurementParent:Network");
      // (3) Retrieve parent network measurements
      Map availMeasNetworkMap = 
        availMan.getAvailMeasurementParent(new ArrayList(resourceIds), 
                                           "network");

      cache.setAvailMeasurementParentNetworkCache
          (availMeasNetworkMap);
      if (debug) watch.markTimeEnd("getAvailMeasurementParent:Network");

      for (Iterator networkIter = 
             availMeasNetworkMap.values().iterator();
           networkIter.hasNext(); ) {
        // Add parent resources to the set
        List list = (List) networkIter.next();
        for (Iterator measIter = list.iterator();
             measIter.hasNext(); ) {
          Measurement m = (Measurement) measIter.next();
          resourceIds.add(m.getResource().getId());
        }
      }

      if (debug) watch.markTimeBegin("getAvailMeasurementParent:Virtual");
      // (4) Retrieve parent virtual measurements
      Map availMeasVirtualMap = 
        availMan.getAvailMeasurementParent(new ArrayList(resourceIds), 
                                           "virtual");
      cache.setAvailMeasurementParentVirtualCache
          (availMeasVirtualMap);

      if (debug) watch.markTimeEnd("getAvailMeasurementParent:Virtual");
      
      // These virtual parents are added only for the availability and last-availability lookups
      // that follow; no further parent query uses them.
      for (Iterator virtualIter = 
             availMeasVirtualMap.values().iterator();
           virtualIter.hasNext(); ) {
        // Add parent resources to the set
        List measurementList = (List) virtualIter.next();
        for (Iterator measIter = measurementList.iterator();
             measIter.hasNext(); ) {
          Measurement m = (Measurement) measIter.next();
          resourceIds.add(m.getResource().getId());
        }
      }

      if (debug) watch.markTimeBegin("getAvailMeasurements");
      // (5) Create a map of availability measurements
      Map availMeasMap = 
        MeasurementManagerEJBImpl.getOne().getAvailMeasurements(resourceIds);
      cache.setAvailMeasurementCache(availMeasMap);

      if (debug) {
        watch.markTimeEnd("getAvailMeasurements");
        _log.debug("availMeasMap size=" + availMeasMap.size() +
                   ", resourceIds size=" + resourceIds.size());
      }

      // A size mismatch is only warned about; the cache is still filled and returned, so the
      // evaluator may find ids without a measurement.
      if (availMeasMap.size() != resourceIds.size()) {
        _log.warn("Availability measurements for some resources are " +
                  "missing: availMeasMap size=" + availMeasMap.size() +
                  ", resourceIds size=" + resourceIds.size());
      }
      
      if (debug) watch.markTimeBegin("getLastAvail");
      // (6) Create a map of last availabilities
      Map lastAvailMap =
        availMan.getLastAvail(resourceIds, availMeasMap);
      cache.setLastAvailCache(lastAvailMap);

      if (debug) {
        watch.markTimeEnd("getLastAvail");
        _log.debug("lastAvailMap size=" + lastAvailMap.size() +
                   ", resourceIds size=" + resourceIds.size());
      }
    } finally {
      // Logs the cache, possibly null, with all phase timings whether or not an exception escaped.
      if (debug) {
        _log.debug("buildMeasurementCache: cache=" + cache + ", time=" +  watch);
      }
    }
    return cache;
  }
    
  /**
   * Keys of downPlatforms are the platform ids passed to the network children query; the map
   * itself is also stored in the cache for the evaluator.
   */
  private HierarchicalAlertingCache buildMeasurementCacheForSecondaryCheck
      (Map downPlatforms) {
    boolean debug = isLoggingEnabled();
    StopWatch watch = new StopWatch();
    HierarchicalAlertingCache cache = null;
    try {
      AvailabilityManagerLocal availMan = AvailabilityManagerEJBImpl.getOne();

      // (1) Retrieve all children in network containment hierarchies for 
      // all down platforms
      if (debug) watch.markTimeBegin("getAvailMeasurementChildren");
      Map networkHierarchyMap =
        availMan.getAvailMeasurementChildren
        (new ArrayList(downPlatforms.keySet()),
         "network");
      if (debug) watch.markTimeEnd("getAvailMeasurementChildren");
      // Returns null, not an empty cache, when no down platform has network children.
      if (networkHierarchyMap.isEmpty()) {
        if (debug) _log.debug("no network hierarchies exist, time=" + watch);
        return cache;
      }

      cache = new HierarchicalAlertingCache();
      cache.setDownPlatformCache(downPlatforms);
      cache.setAvailMeasurementChildNetworkCache(networkHierarchyMap);

      // (2) Create a map of availability measurements
      Set resourceIds = new HashSet(networkHierarchyMap.keySet());
      for (Iterator measIter = networkHierarchyMap.values().iterator();
           measIter.hasNext(); ) {
        List childResourceMeasurements = (List) measIter.next();
        for (Iterator resIter = childResourceMeasurements.iterator();
             resIter.hasNext(); ) {
          Measurement m = (Measurement) resIter.next();
          resourceIds.add(m.getResource().getId());
        }
      }

      if (debug) watch.markTimeBegin("getAvailMeasurements");
      // Same lookup as in buildMeasurementCache, but here a size mismatch is only logged at debug
      // level, not warned.
      Map availMeasMap = 
        MeasurementManagerEJBImpl.getOne().getAvailMeasurements(resourceIds);
      
      cache.setAvailMeasurementCache(availMeasMap);
      if (debug) {
        watch.markTimeEnd("getAvailMeasurements");
        _log.debug("availMeasMap size=" + availMeasMap.size() + 
                   ", resourceIds size=" + resourceIds.size());
      }

      if (debug) watch.markTimeBegin("getLastAvail");
      // (3) Create a map of last availabilities
      Map lastAvailMap =
        availMan.getLastAvail(resourceIds, availMeasMap);
      cache.setLastAvailCache(lastAvailMap);

      if (debug) {
        watch.markTimeEnd("getLastAvail");
        _log.debug("lastAvailMap size=" + lastAvailMap.size() + 
                   ", resourceIds size=" + resourceIds.size());
      }
    } finally {
      // Logs the cache, possibly null, and all phase timings even when an exception escapes.
      if (debug) {
        _log.debug("buildMeasurementCacheForSecondaryCheck: cache=" + cache +
                   ", time=" + watch);
      }
    }
    return cache;
  }

  /**
   * Each timed method checks this once at its start and reuses the result for all its marks and
   * logs.
   */
  private boolean isLoggingEnabled() {
    return _log.isDebugEnabled();
  }

}
