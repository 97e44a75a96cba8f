package com.pelrazo.hq.measurement.shared;

import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.measurement.BaselineCreationException;
import org.hyperic.hq.measurement.server.session.Baseline;

/**
 * Skyline stats manager
 *
 */
public interface BaselineManagerLocal
    extends EJBLocalObject
{
     
    /**
    * Creates or updates a metric baseline for a resource
    * @param subject - subject performing operation
    * @param mid - id of the metric to create baseline for
    * @param computeTimestamp - time at which a baseline is being computed
    * @param fromAutoBaseline - is auto-baseline being updated?
    * @param mean - value of baseline mean
    * @param min - value of baseline min
    * @param max - value of baseline max
    */
    public Baseline saveBaseline(AuthzSubject subject, 
                                 Integer mid, long computeTimestamp,
                                 boolean fromAutoBaseline, Double mean, 
                                 Double min, Double max) 
        throws BaselineCreationException, PermissionException;

	 /**
    * @param mid - metric id to create baseline for
    * @param computeTimestamp - time at which the baseline is being computed
    * @param metrics - metric samples to calculate baseline from
    */
    public Baseline saveCalcBaseline(Integer mid, long computeTimestamp,
                                     double[] metrics)
        throws BaselineCreationException;

    /**
    * @param subject 
    * @param mid - id of the metric to find baseline for
    */
    public Baseline findBaseline(AuthzSubject subject, Integer mid); 

    /**
     * This is the local counterpart of the remote method with the same signature. Calls stay in
     * the caller's JVM, declare no RemoteException, and pass arguments and results by reference
     * rather than serialized.
     */
    public Map findBaselinesForResource(AuthzSubject subject, AppdefEntityID id); 

    /**
     * This overload takes no AuthzSubject, unlike saveBaseline, findBaseline and removeBaseline
     * here. Neither findBaselinesForResource overload declares PermissionException, so no checked
     * permission failure can surface through these signatures.
     */
    public Map findBaselinesForResource(AppdefEntityID id); 

     /**
     * @param mid 
     */
    public void removeBaseline(AuthzSubject subject, Integer mid) 
        throws RemoveException, PermissionException; 

     /**
     * @param eids
     * @param tids 
     */
    public void removeBaselines(AuthzSubject subject, AppdefEntityID[] eids, 
                                Integer[] tids)
        throws RemoveException, 
               PermissionException; 

     /**
     * @param ids
     * @param tids 
     */
    public void enableAutoBaselines(AuthzSubject subject, AppdefEntityID[] ids, 
                                    Integer[] tids)
        throws PermissionException; 

    /**
    * Get the next metric ids for baseline whose time range has passed
    * @param timeRange - earliest time of interest
    * @param minCount - min count of DataPoints to consider (adjusted lower if
    *  necessary)
    * @return a list of metric IDs
    */
    public List findMetricsForBaselineCalculation(long timeRange,
                                                  int minCount);
}
