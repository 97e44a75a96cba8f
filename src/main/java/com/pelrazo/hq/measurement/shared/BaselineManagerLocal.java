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
    * @param userEntered - was the baseline entered by a user?
    * @param mean - value of baseline mean
    * @param min - value of baseline min
    * @param max - value of baseline max
    */
    public Baseline saveBaseline(AuthzSubject subject, 
                                 Integer mid, long computeTimestamp,
                                 boolean userEntered, Double mean, 
                                 Double min, Double max) 
        throws BaselineCreationException, PermissionException;

	 /**
    * @param mid - metric id to create baseline for
    * @param computeTimestamp - time at which the baseline is being computed
    * @param values - min, mean and max of the baseline, or null if there is no data
    */
    public Baseline saveCalcBaseline(Integer mid, long computeTimestamp,
                                     double[] values)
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
    * Get the next measurements for baseline whose time range has passed
    * @param window - how far back from now a baseline counts as due
    * @param max - most measurements to return
    * @return a list of Measurements
    */
    public List findMetricsForBaselineCalculation(long window,
                                                  int max);
}
