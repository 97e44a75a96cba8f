/*
 * Session bean that computes metric baselines (min, mean and max over a time range) and saves them
 * through the baseline manager for a session. Each public method resolves the session to a subject
 * or authenticates it before doing work. For a single entity, calcBaselines computes a value for
 * each enabled measurement and also caches the resulting map in sessionBaselines under the session
 * id, so saveCalcBaselines can later save those same values without recomputing. Group baselines
 * instead come from aggregate data and are saved through saveBaseline one metric at a time.
 */
package com.pelrazo.hq.bizapp.server.session;

import com.pelrazo.hq.measurement.server.session.BaselineManagerEJBImpl;
import com.pelrazo.hq.measurement.shared.BaselineManagerLocal;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.auth.shared.SessionManager;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.bizapp.server.session.BizappSessionEJB;
import org.hyperic.hq.measurement.BaselineCreationException;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.shared.BaselineValue;

public class BaselineBossEJBImpl extends BizappSessionEJB implements SessionBean {
    
    protected Log log = 
        LogFactory.getLog(BaselineBossEJBImpl.class.getName());

    private SessionManager manager = SessionManager.getInstance();
    /**
     * Maps an Integer session id to the Map of metric id to BaselineValue that calcBaselines last
     * computed for that session; a new calculation replaces the earlier map, and Hashtable keeps
     * put and get synchronized.
     */
    private Hashtable sessionBaselines = new Hashtable();

    private BaselineManagerLocal getBLManager() {
        return BaselineManagerEJBImpl.getOne();
    }
    
    /**
     * @param meas the measurement
     * @param userEntered true if user entered, else false
     * @param startDate start of range
     * @param endDate end of range
     */
    private BaselineValue calcBaseline(Measurement meas,
                                       boolean userEntered,
                                       long startDate, long endDate)
    {
        double[] data;
        data = getDataMan().getBaselineData(meas, startDate, endDate);

        // data holds min, mean and max at indexes 0, 1 and 2
        BaselineValue val = new BaselineValue();
        // The compute time is stamped here, at calculation, and callers that save reuse this value
        // rather than the save time.
        val.setComputeTime(System.currentTimeMillis());
        val.setUserEntered(userEntered);
        val.setMean(new Double(data[1]));
        val.setMinExpectedValue(new Double(data[0]));
        val.setMaxExpectedValue(new Double(data[2]));

        return val;
    }

    public Baseline saveBaseline(int sessionId, Integer metricId, Double mean, 
                                 Double minExpectedValue, Double maxExpectedValue)
        throws BaselineCreationException,
               PermissionException,
               SessionTimeoutException,
               SessionNotFoundException,
               MeasurementNotFoundException
    {
        // Saved with userEntered true and the current time, whatever range or method produced the
        // values.
        AuthzSubject subject = manager.getSubject(sessionId);
        return getBLManager().saveBaseline(subject, metricId, 
                                           System.currentTimeMillis(), true, 
                                           mean, minExpectedValue, 
                                           maxExpectedValue);
    }

    /**
     * Re-calculate the baseline of a metric and optionally save it.
     *
     * @param save indicate to save the baseline, or only recalc the value
     * @return the calculated baseline value.
     */
    public BaselineValue recalculateBaseline(int sessionId, Integer metricId,
                                             long startDate, long endDate, boolean save)
        throws BaselineCreationException,
               PermissionException,
               SessionTimeoutException,
               SessionNotFoundException,
               MeasurementNotFoundException
    {
        // The subject is looked up first, so a bad session fails before any data is read, even
        // when save is false.
        AuthzSubject subject = manager.getSubject(sessionId);
        Measurement meas =
            getMetricManager().getMeasurement(metricId);

        // A recalculation is always flagged as user entered.
        BaselineValue bval = calcBaseline(meas, true, startDate, endDate);
        
        if (save) {
            // Saves the same compute time and values that are returned, so the caller sees exactly
            // what was stored.
            getBLManager().saveBaseline(subject, meas.getId(),
                                        bval.getComputeTime(), bval.getUserEntered(),
                                        bval.getMean(), bval.getMinExpectedValue(),
                                        bval.getMaxExpectedValue());
        }
        
        return bval;
    }
    
    public void removeBaselines(int sessionId, AppdefEntityID[] aeids, Integer[] tids)
        throws SessionTimeoutException, SessionNotFoundException, PermissionException, RemoveException {
        AuthzSubject subject = manager.getSubject(sessionId);
        getBLManager().removeBaselines(subject, aeids, tids);        
    }
   
    /**
     * @param id - the appdef entity to save baselines for
     */
    private Map calcBaselines(int sessionId, AppdefEntityID id,
                                  long startDate, long endDate)
        throws MeasurementNotFoundException, PermissionException,
               SessionTimeoutException, SessionNotFoundException
    {
        AuthzSubject subject = manager.getSubject(sessionId);
        Map calcValues = new HashMap();
     
        // Only enabled measurements of the entity get a baseline; an empty list yields an empty
        // map, which is still cached below.
        List mList =
            getMetricManager().findEnabledMeasurements(subject, id, null);
            
        for (Iterator it = mList.iterator(); it.hasNext(); ) {
            Measurement dm = (Measurement)it.next();
            
            BaselineValue calcVal = calcBaseline(dm, true,
                                                 startDate, endDate);            
            // Keyed by measurement id, which saveBaselineValueMap later casts back to Integer.
            calcValues.put(dm.getId(), calcVal);
        }

        // Caching under the session id lets saveCalcBaselines save these values later; it
        // overwrites any earlier map for the same session.
        sessionBaselines.put(new Integer(sessionId), calcValues);
        return calcValues; 
    }

    public void saveBaselines(int sessionId, AppdefEntityID id, long startDate, long endDate)
        throws BaselineCreationException,
               PermissionException,
               SessionTimeoutException,
               SessionNotFoundException
    {
        // Confirm that session is valid
        manager.authenticate(sessionId);

        Map baselines;
        try {
            // calcBaselines caches the map as a side effect, so a later saveCalcBaselines for this
            // session saves these baselines again.
            baselines = calcBaselines(sessionId, id, startDate, endDate);
        } catch (MeasurementNotFoundException e) {
            // Wrapped so callers only see a baseline creation failure, with the original exception
            // kept as the cause.
            throw new BaselineCreationException("Measurement instance not found", e);
        }

        saveBaselineValueMap(sessionId, baselines);
    }

    public void saveCalcBaselines(int sessionId) 
        throws BaselineCreationException,
               PermissionException,
               SessionTimeoutException,
               SessionNotFoundException
    {
        // Confirm that session is valid
        manager.authenticate(sessionId);

        Map baselines =
            (Map)sessionBaselines.get(new Integer(sessionId));

        // Nothing happens when this session has not run calcBaselines.
        if (baselines != null) {
            saveBaselineValueMap(sessionId, baselines);
        }
    }

    private void saveBaselineValueMap(int sessionId, Map baselines)
        throws BaselineCreationException,
               PermissionException,
               SessionTimeoutException,
               SessionNotFoundException
    {
        // One subject and one manager serve the whole map; an exception from any entry ends the
        // loop and propagates, and entries already passed to saveBaseline are not undone in this
        // method.
        AuthzSubject subject = manager.getSubject(sessionId);
        BaselineValue bval;
        BaselineManagerLocal blMan = getBLManager();
        for (Iterator it = baselines.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            bval = (BaselineValue)entry.getValue();
            blMan.saveBaseline(subject, (Integer)entry.getKey(),
                               bval.getComputeTime(), bval.getUserEntered(),
                               bval.getMean(), bval.getMinExpectedValue(),
                               bval.getMaxExpectedValue());
        }
    }

    /**
     * Calculates and saves aggregate baselines for a group of Appdef
     * entities.
     */
    public void saveBaselines(int sessionId, AppdefEntityID[] aeids,
                              Integer[] mtids, long begin, long end)
        throws SessionTimeoutException,
               SessionNotFoundException,
               MeasurementNotFoundException,
               BaselineCreationException,
               PermissionException
    {
        // An empty entity or template array makes this a no-op before anything else runs.
        if (aeids.length < 1 || mtids.length < 1) {
            return; // nothing to do
        }
        
        // The aggregate query takes plain Integer ids, built here in the same order as aeids.
        Integer[] iids = new Integer[aeids.length];
        for (int i = 0; i < aeids.length; i++) {
            iids[i] = aeids[i].getId();
        }
        
        Map dataMap =
            getDataMan().getAggregateDataByMetric(mtids, iids, begin, end, true);
        
        for (Iterator it = dataMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Integer mid = (Integer)entry.getKey();
            double[] data = (double[])entry.getValue();
            // Each metric goes through saveBaseline, so it is marked user entered, stamped with
            // the current time, and the session is resolved again for every metric.
            saveBaseline(sessionId, mid, new Double(data[1]),
                         new Double(data[0]),
                         new Double(data[2]));
        }
    }

    /**
     * Enable automatic baselines for the given entities and measurement
     * templates.
     */
    public void enableAutoBaselines(int sessionId, AppdefEntityID[] aeids,
                                    Integer[] mtids)
        throws SessionTimeoutException,
               SessionNotFoundException,
               PermissionException
    {
        // Same empty-input shortcut as saveBaselines, so no subject lookup happens then.
        if (aeids.length < 1 || mtids.length < 1) {
            return; // nothing to do
        }
        
        AuthzSubject subject = manager.getSubject(sessionId);
        getBLManager().enableAutoBaselines(subject, aeids, mtids);
    }
    
    /**
     * The first argument is 1L*60*1000*60 = 3,600,000 ms; starting with a long literal keeps the
     * product in long arithmetic, and Integer.MAX_VALUE is passed as the second argument.
     */
    public java.util.List findMetricsForBaselineCalculation(int sessionId)
        throws SessionNotFoundException, SessionTimeoutException {
        // Confirm that session is valid
        manager.authenticate(sessionId);

        // 1 hour
        return getBLManager().findMetricsForBaselineCalculation(1L*60*1000*60, Integer.MAX_VALUE);
    }
    
    /**
     * The container lifecycle callbacks are empty; sessionBaselines is not cleared on remove or
     * passivation.
     */
    public void ejbCreate() throws CreateException {}

    public void ejbRemove() throws EJBException, RemoteException {}

    public void ejbActivate() throws EJBException, RemoteException {}

    public void ejbPassivate() throws EJBException, RemoteException {}
}
