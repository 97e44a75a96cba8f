package com.pelrazo.hq.measurement.shared;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;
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
public interface BaselineManager 
    extends EJBObject
{
    /**
    * Creates or updates a metric baseline for a resource
    * @ejb:interface-method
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
        throws BaselineCreationException, PermissionException,
               RemoteException;

	 /**
    * @ejb:interface-method
    * @param mid - metric id to create baseline for
    * @param computeTimestamp - time at which the baseline is being computed
    * @param values - min, mean and max of the baseline, or null if there is no data
    */
    public Baseline saveCalcBaseline(Integer mid, long computeTimestamp,
                                     double[] values)
        throws BaselineCreationException,
               RemoteException;

    /**
    * @ejb:interface-method
    * @param subject 
    * @param mid - id of the metric to find baseline for
    */
    public Baseline findBaseline(AuthzSubject subject, Integer mid)
        throws RemoteException; 

     /**
     * @ejb:interface-method
     * @param id 
     */
     public Map findBaselinesForResource(AuthzSubject subject, 
                                         AppdefEntityID id)
        throws RemoteException; 

	   /**
     * @ejb:interface-method
     * @param id 
     */
	    public Map findBaselinesForResource(AppdefEntityID id)
        throws RemoteException; 
 
     /**
     * @ejb:interface-method
     * @param mid 
     */
    public void removeBaseline(AuthzSubject subject, Integer mid) 
        throws RemoveException, 
               PermissionException, 
               RemoteException; 

     /**
     * @ejb:interface-method
     * @param ids
     * @param tids 
     */
    public void removeBaselines(AuthzSubject subject, AppdefEntityID[] ids, 
                                Integer[] tids)
        throws RemoveException, 
               PermissionException, 
               RemoteException; 

     /**
     * @ejb:interface-method
     * @param ids
     * @param tids 
     */
    public void enableAutoBaselines(AuthzSubject subject, 
                                    AppdefEntityID[] ids, 
                                    Integer[] tids)
        throws PermissionException, 
               RemoteException; 

    /**
    * @ejb:interface-method
    */
    public List findMetricsForBaselineCalculation(long window,
                                                  int max)
        throws RemoteException; 
}
