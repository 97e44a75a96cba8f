/*
 * Creates, updates, finds and removes measurement baselines as local session bean operations. Both
 * save paths look up the Measurement by id, then either create a Baseline through BaselineDAO or
 * update the existing one. publishBaseline then pushes the new values to OOBAnalyzer and sends a
 * BaselineChangeEvent to the events topic. The user-facing changes (user save, remove, enabling
 * auto-baselines) check modify permission on the entity first. The calculated save and the lookups
 * run without a subject. getOne hands other code, such as AnalysisInfo, a local instance of this
 * bean.
 */
package com.pelrazo.hq.measurement.server.session;

import com.pelrazo.hq.measurement.server.mbean.AutoBaselineService;
import com.pelrazo.hq.measurement.shared.BaselineManagerLocal;
import com.pelrazo.hq.measurement.shared.BaselineManagerUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.common.util.Messenger;
import org.hyperic.hq.measurement.BaselineCreationException;
import org.hyperic.hq.measurement.ext.BaselineChangeEvent;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.server.session.BaselineDAO;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementDAO;
import org.hyperic.hq.measurement.server.session.SessionEJB;

/**
 * This class contains all the "high level" functionality for dealing
 * with baselines.
 */
public class BaselineManagerEJBImpl 
    extends SessionEJB implements SessionBean 
{
    private Log _log =
        LogFactory.getLog(AutoBaselineService.class);

    /**
     * OOBAnalyzer receives the baseline before the event goes out, so the analyzer's copy is
     * current by the time listeners see the change.
     */
    private void publishBaseline (Baseline bval) {
        Integer mid = bval.getMeasurement().getId();

        OOBAnalyzer.getInstance().setBaseline(bval);

        Messenger sender = new Messenger();
        // The event carries only the measurement id, mean, min and max, not the compute time or
        // the user-entered flag.
        sender.publishMessage("topic/eventsTopic",
                              new BaselineChangeEvent(
                                  mid, bval.getMean(),
                                  bval.getMinExpectedVal(), 
                                  bval.getMaxExpectedVal()));
    }

    /** Set a user baseline
     * @ejb:interface-method
     */
    public Baseline saveBaseline(AuthzSubject subject, Integer mid, 
                                 long computeTime, boolean userEntered,
                                 Double mean,
                                 Double min, Double max) 
        throws BaselineCreationException,
               PermissionException
    {
        // The measurement lookup comes before the permission check, so a bad mid fails before
        // permissions are considered.
        Measurement dm = getMeasurementDAO().findById(mid);
        Baseline bl = dm.getBaseline();
        AppdefEntityID aeid = new AppdefEntityID(dm.getAppdefType(), 
                                                 dm.getInstanceId());

        checkModifyPermission(subject.getId(), aeid);

        // A measurement has at most one baseline here: when one is found it is updated in place
        // rather than created again, and either way it is published.
        if (bl == null) {
            bl = getBaselineDAO().create(dm, computeTime, userEntered,
                                         mean, min, max);
        } else {
            // update the baseline
            bl.update(computeTime, userEntered, mean, min, max);
        }

        publishBaseline(bl);
        return bl;
    }

    /**
     * Saves a calculated baseline value.  The values array holds
     * min, mean and max in that order.  If it is null, only a placeholder
     * baseline or the new compute time is stored and nothing is published.
     * @ejb:interface-method
     */
    public Baseline saveCalcBaseline(Integer mid, long computeTime, 
                                     double[] values) 
        throws BaselineCreationException
    {
        Measurement dm = getMeasurementDAO().findById(mid);
        Baseline bl = dm.getBaseline();
        // Four cases: no baseline and no values gives a placeholder with null mean/min/max, no
        // baseline with values gives a full baseline, an existing one with no values gets only its
        // compute time moved, and an existing one with values is fully updated.
        if (bl == null) {
            if (values == null) {
                bl = getBaselineDAO().create(dm, computeTime, false,
                                             null, null, null);
                _log.debug("Created placeholder baseline for mid=" + mid +
                           " with computeTime=" + computeTime);
            } else {
                // The values array is min, mean, max, but create and update take mean, min, max,
                // hence indices 1, 0, 2. For example, {2.0, 5.0, 9.0} stores mean 5.0, min 2.0 and
                // max 9.0.
                bl = getBaselineDAO().create(dm, computeTime, false,
                                             new Double(values[1]), 
                                             new Double(values[0]), 
                                             new Double(values[2]));
                _log.debug("Created new baseline for mid=" + mid + 
                           " mean value=" + bl.getMean() +
                           " for computeTime=" + computeTime);
            }
        } else {
            _log.debug("Baseline value before update for mid=" + mid +
                       " mean value=" + bl.getMean() + 
                       " for computeTime=" + bl.getComputeTime());

            if (values == null) {
                bl.setComputeTime(computeTime);
                _log.debug("Updated baseline for mid=" + mid + 
                           " with computeTime=" + computeTime);
            } else {
                // update the baseline
                bl.update(computeTime, false,
                          new Double(values[1]), 
                          new Double(values[0]), 
                          new Double(values[2]));
                _log.debug("Updated baseline for mid=" + mid + 
                           " mean value=" + bl.getMean() + 
                           " for computeTime=" + computeTime);
            }
        }

        // Only saves with real values are published, so placeholders and compute-time-only updates
        // leave OOBAnalyzer and the events topic untouched.
        if (values != null)
            publishBaseline(bl);

        return bl;
    }


    /** Retrieve a baseline for a particular measurement
     * @ejb:interface-method
     */
    public Baseline findBaseline(AuthzSubject subject, Integer mid)
    {
        Measurement m = getMeasurementDAO().findById(mid);

        // Returns null when the measurement has no baseline.
        if (m.getBaseline() != null) {
            return m.getBaseline();
        }

        return null;
    }

    /**
     * Find all baselines for an AppdefEntityId.  Return a map keyed
     * with Integer measurement Ids.
     *
     * @ejb:interface-method
     */
    public Map findBaselinesForResource(AuthzSubject subject, 
                                        AppdefEntityID id) {
        return findBaselinesForResource(id);
    }

    /**
     * Find all baselines for an AppdefEntityId.  Return a map keyed
     * with Integer measurement Ids.
     *
     * @ejb:interface-method
     */
    public Map findBaselinesForResource(AppdefEntityID id) {
        // Builds a map from measurement id to Baseline; an entity with no baselines yields an
        // empty map, and if two baselines share a measurement id the later one wins.
        Collection baselines = 
            getBaselineDAO().findByInstance(id.getType(), id.getID());
        
        HashMap map = new HashMap();
        for (Iterator i=baselines.iterator(); i.hasNext(); ) {
            Baseline b = (Baseline) i.next();
            map.put(b.getMeasurement().getId(), b);
        }
        
        return map;
    }

    /** Remove a baseline
     * @ejb:interface-method
     */
    public void removeBaseline(AuthzSubject subject, Integer mid) 
        throws RemoveException,
               PermissionException 
    {
        Measurement m = getMeasurementDAO().findById(mid);
        AppdefEntityID aeid = new AppdefEntityID(m.getAppdefType(), 
                                                 m.getInstanceId());

        checkModifyPermission(subject.getId(), aeid);

        getMeasurementDAO().removeBaseline(m);
    }

    /** Remove baselines for a given set of entities and templates
     * @ejb:interface-method
     */
    public void removeBaselines(AuthzSubject subject, AppdefEntityID[] aeids,
                                Integer[] tids) 
        throws RemoveException,
               PermissionException 
    {
        MeasurementDAO dao = getMeasurementDAO();
        for (int i = 0; i < aeids.length; i++) {
            // Permission is checked one entity at a time inside the loop, so a PermissionException
            // on a later entity comes after earlier entities' baselines have already been removed.
            checkModifyPermission(subject.getId(), aeids[i]);

            // Only measurements matching one of the given template ids on this entity's resource
            // are affected.
            List metrics = 
                dao.findByTemplatesForInstance(tids, getResource(aeids[i]));

            for (Iterator it = metrics.iterator(); it.hasNext();) {
                Measurement dm = (Measurement) it.next();
                dao.removeBaseline(dm);
            }
        }
    }

    /**
     * Enable auto-baselining
     * @ejb:interface-method
     */
    public void enableAutoBaselines(AuthzSubject subject, 
                                    AppdefEntityID[] aeids,
                                    Integer[] tids) 
        throws PermissionException 
    {
        for (int i = 0; i < aeids.length; i++) {
            checkModifyPermission(subject.getId(), aeids[i]);

            // Every template id is applied to every entity, and each matching baseline is flagged
            // as not user-entered.
            for (int j = 0; j < tids.length; j++) {            
                Baseline b = getBaselineDAO()
                    .findByTemplateForInstance(tids[j], aeids[i].getId());
                b.setUserEntered(false);
            }
        }      
    }

    /** Retrieve a list of all the metrics which are interesting
     *  for the baseline calculation.
     *
     * @ejb:interface-method
     */
    public List findMetricsForBaselineCalculation(long window, int max) {
        // Cutoff time: the given window back from now
        long range = System.currentTimeMillis() - window;
        BaselineDAO dao = getBaselineDAO();

        // The cutoff is the current time minus window. For example, a window of 3600000 ms passes
        // a cutoff one hour before now, with max handed through to the DAO unchanged.
        return dao.findMeasurementsForBaselines(true, range, max);
    }

    /** Returns the local BaselineManager.
     */
    public static BaselineManagerLocal getOne() {
        // Each call obtains an instance through the local home, and a failure is wrapped in
        // SystemException so callers need no checked handling.
        try {
            return BaselineManagerUtil.getLocalHome().create();
        } catch(Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * The lifecycle callbacks do nothing, and the bean keeps no per-instance state other than its
     * logger.
     */
    public void ejbCreate () throws CreateException {}
    public void ejbRemove () {}
    public void ejbActivate () {}
    public void ejbPassivate () {}
    public void setSessionContext (SessionContext ctx) {}
    public void ejbPostCreate () {}
}
