/*
 * Holds the analysis data for one appdef entity over a begin/end time window. The caller supplies
 * per-measurement data arrays through setDataMap and problem counts through setProblems, which
 * sorts them into alert, over and under maps keyed by metric id. getMetrics then loads the
 * entity's enabled measurements and keeps only those with some problem entry, and getBaselines
 * fetches the entity's baselines by measurement id. Both results are computed on first call and
 * cached. The measurement manager and overlord subject are static, so every instance shares them.
 */
package com.pelrazo.hq.measurement.server.session;

import com.pelrazo.hq.measurement.shared.BaselineManagerLocal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.authz.shared.AuthzSubjectManagerLocal;
import org.hyperic.hq.authz.shared.AuthzSubjectManagerUtil;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.measurement.ext.ProblemCount;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementDAO;
import org.hyperic.hq.measurement.shared.MeasurementManagerLocal;
import org.hyperic.hq.measurement.shared.MeasurementManagerUtil;

/** Simple classifier to hold data about an appdef entity
 *
 */

class AnalysisInfo {

    /**
     * Shared by all instances and set by the first constructor that finds them null; if creation
     * fails, that constructor throws SystemException.
     */
    private static MeasurementManagerLocal dmHome = null;
    private static AuthzSubject overlord = null;

    // Inner attributes
    private AppdefEntityID aid;

    /**
     * Stays null until setDataMap is called, so getDataMap and getData throw
     * IllegalArgumentException before then.
     */
    private Map dataMap = null;

    /**
     * Filled only by setProblems and keyed by metric id; getMetrics reads all three maps to decide
     * which measurements to keep.
     */
    private Map alertMap    = new HashMap();
    private Map overMap     = new HashMap();
    private Map underMap    = new HashMap();
    /**
     * Caches for getBaselines and getMetrics; once set, neither is reloaded for the life of the
     * instance.
     */
    private Map baselines   = null;
    private Collection metrics = null;

    private long begin;
    private long end;


    /** Constructor
     *
     */
    public AnalysisInfo (AppdefEntityID aid, long begin, long end) {
        this.aid = aid;
        this.begin = begin;
        this.end = end;

        if (dmHome == null) {
            try {
                dmHome = MeasurementManagerUtil.getLocalHome().create();
            } catch (Exception e) {
                throw new SystemException(e);
            }
        }

        if (overlord == null) {
            try {
                AuthzSubjectManagerLocal loc = 
                    AuthzSubjectManagerUtil.getLocalHome().create();
                overlord = loc.getOverlordPojo();
            } catch (Exception e) {
                throw new SystemException(e);
            }
        }
    }

    public AppdefEntityID getAppdefEntityID() {
        return aid;
    }

    /** Get the dataMap
     */
    public Map getDataMap () {
        if (this.dataMap == null) {
            throw new IllegalArgumentException("DataMap in uninitialized");
        }
        return this.dataMap;
    }

    public void setDataMap (Map data) {
        dataMap = data;
    }


    /**
     * Returns the data array of doubles for the specified Integer mid. 
     * @param mid The Integer measurement id. 
     * @return the array of data points
     */
    public double[] getData (Integer mid) {
        // Returns null for a mid with no entry, and every stored value must be a double[] or the
        // cast fails.
        return (double[]) getDataMap().get(mid);
    }

    public Map getAlertMap() {
        return this.alertMap;
    }

    public ProblemCount getAlertCount(Integer mid) {
        return (ProblemCount) getAlertMap().get(mid);
    }

    public Map getOverMap() {
        return this.overMap;
    }

    public ProblemCount getOverCount(Integer mid) {
        return (ProblemCount) getOverMap().get(mid);
    }

    public Map getUnderMap() {
        return this.underMap;
    }
    public ProblemCount getUnderCount(Integer mid) {
        return (ProblemCount) getUnderMap().get(mid);
    }

    /**
     * A ProblemCount with a type other than 1, 2 or 3 is dropped, and a later entry with the same
     * metric id and type replaces the earlier one. For example, type 2 with metric id 7 gives
     * overMap {7 -> pc}.
     */
    public void setProblems (List problemCounts) {
        // Now fill in our maps: 1 = alert, 2 = over, 3 = under
        Iterator it = problemCounts.iterator();
        while (it.hasNext()) {
            ProblemCount pc = (ProblemCount) it.next();
            switch (pc.getProblemType()) {
                case 1:
                    alertMap.put(pc.getMetricId(), pc);
                    break;
                case 2:
                    overMap.put(pc.getMetricId(), pc);
                    break;
                case 3:
                    underMap.put(pc.getMetricId(), pc);
            }
        }
    }

    Collection getMetrics() {
        // The filtered list is built once, so setProblems must run before the first call; problems
        // added afterwards do not change the cached result.
        if (this.metrics == null) {
            MeasurementDAO dao = 
                new MeasurementDAO(DAOFactory.getDAOFactory());
            Resource resource = ResourceManagerEJBImpl.getOne()
                .findResource(aid);
            this.metrics = dao.findEnabledByResource(resource);

            // Now we gotta trim out useless metric values
            for (Iterator it=this.metrics.iterator(); it.hasNext(); ) {
                Measurement dm = (Measurement) it.next();
                Integer mid = dm.getId();
                
                // A measurement survives if its id is in any of the three maps. With only alertMap
                // {4} filled, enabled measurements 4 and 9 leave just 4.
                if ( !(alertMap.containsKey(mid) || overMap.containsKey(mid) ||
                       underMap.containsKey(mid))) {

                    it.remove();
                }
            }
        }
        return this.metrics;
    }

    public Map getBaselines() {
        // Loaded on first use through the baseline manager; any failure is rethrown as
        // SystemException and leaves the cache null, so the next call tries again.
        if (this.baselines == null) {
            try {
                BaselineManagerLocal blMan = BaselineManagerEJBImpl.getOne();
                this.baselines = blMan.findBaselinesForResource(aid);
            } catch (Exception e) {
                throw new SystemException(e);
            }
        }
        return this.baselines;
    }

    public Baseline getBaseline(Integer mid) {
        // Returns null when the entity has no baseline for this measurement id.
        return (Baseline) getBaselines().get(mid);
    }

    public long getBegin() {
        return this.begin;
    }

    public long getEnd() {
        return this.end;
    }
}
