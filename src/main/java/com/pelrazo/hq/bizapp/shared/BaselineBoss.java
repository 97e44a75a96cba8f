package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.measurement.BaselineCreationException;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.shared.BaselineValue;

/**
 * This is the remote view of the baseline boss. Every method takes the caller's session id and can
 * fail with SessionNotFoundException or SessionTimeoutException before any baseline work happens.
 * RemoteException covers transport failures. BaselineBossLocal declares the same methods without
 * RemoteException, so a change to a signature here must be matched there. The begin and end
 * arguments are long time values bounding the data the calculation uses. There are two
 * saveBaselines overloads: one takes a single entity, the other takes parallel arrays of entities
 * and metric type ids. saveBaseline takes mean, min and max expected values as separate Double
 * arguments. findMetricsForBaselineCalculation returns an untyped List.
 */
public interface BaselineBoss
    extends EJBObject
{
    /**
     * Save a baseline
     * @param sessionID the id of the user session.
     * @param mid the measurement id for the baseline
     * @param mean the baseline value
     * @return Baseline the baseline which was saved.
     * @throws PermissionException
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException
     * @throws MeasurementNotFoundException
     */
    Baseline saveBaseline(int sessionID, 
                          Integer mid, 
                          Double mean, 
                          Double minExpectedVal, 
                          Double maxExpectedVal)
        throws BaselineCreationException, PermissionException, 
               SessionTimeoutException, SessionNotFoundException, 
               MeasurementNotFoundException, RemoteException;

    /**
     * Recalculate a baseline
     * @param sessionID the id of the user session.
     * @param mid the measurement id for the baseline
     * @param begin start time
     * @param end end time
     * @param save save the new baseline
     * @return Baseline the new calculated baseline value.
     * @throws PermissionException
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException
     * @throws MeasurementNotFoundException
     */
    BaselineValue recalculateBaseline(int sessionID, 
                                      Integer mid,
                                      long begin,
                                      long end,
                                      boolean save) 
    	throws BaselineCreationException, PermissionException, SessionTimeoutException, SessionNotFoundException, MeasurementNotFoundException, RemoteException;

    /**
     * Remove baselines.
     * @param sessionID the id of the user session
     * @param mids list of measurement ids
     * @param ids the list of the entity ids that the baselines belong to
     * @throws SessionTimeoutException 
     * @throws SessionNotFoundException 
     * @throws PermissionException 
     * @throws RemoveException 
     */
    void removeBaselines(int sessionID, AppdefEntityID[] ids, Integer[] mids)
    throws SessionTimeoutException, SessionNotFoundException, PermissionException, RemoveException, RemoteException;
    
    /**
     * Save all baselines for an application.
     * @param sessionID the id of the user session
     * @param entityId Application ID
     * @param begin baseline start time
     * @param end baseline end time
     * @throws BaselineCreationException
     * @throws PermissionException
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException 
     */
    void saveBaselines(int sessionID, AppdefEntityID entityId,
                              long begin, long end)
        throws BaselineCreationException, PermissionException, 
               SessionTimeoutException, SessionNotFoundException, RemoteException;

    /**
     * calculate baselines for all iids that are scheduled for baseline calculation
     * @param sessionID the id of the user session
     * @throws BaselineCreationException
     * @throws PermissionException
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException 
     */
    void saveCalcBaselines(int sessionID)
	throws BaselineCreationException, PermissionException, SessionTimeoutException,
	SessionNotFoundException, RemoteException;

    /**
     * Save baselines for a list of entities and metric type ids
     * @param sessionID the id of the user session.
     * @param ids the array of ids for which we want to calculate baselines
     * @param mtids the array of metric type ids which we want to calculate baselines for
     * @param begin the start of the baseline calculation
     * @param end the end of the baseline calculation
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException 
     * @throws MeasurementNotFoundException 
     * @throws PermissionException 
     */
    void saveBaselines(int sessionID, AppdefEntityID[] ids, Integer[] mtids, 
                       long begin, long end) 
    throws SessionTimeoutException, SessionNotFoundException, MeasurementNotFoundException, 
           BaselineCreationException, PermissionException, RemoteException;

    /**
     * Enable automated daily baseline calculation for entity types and metric type ids
     * @param sessionID the id of the user session.
     * @param mtids the array of metric type ids for which we want to enable auto calculation
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException 
     * @throws PermissionException 
     */
    void enableAutoBaselines(int sessionID, AppdefEntityID[] ids, Integer[] mtids)
        throws SessionTimeoutException, SessionNotFoundException, PermissionException, RemoteException;

    /**
     * Find metric ids which are enabled for baseline calculation
     * @param sessionID the id of the user session.
     * @return the list of metric ids for which the 'enabledAutobaseline' flag is true
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException 
     */
    List findMetricsForBaselineCalculation(int sessionID) 
    throws SessionNotFoundException, SessionTimeoutException, RemoteException;
}
