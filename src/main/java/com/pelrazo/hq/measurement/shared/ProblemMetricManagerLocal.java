/*
 * Local EJB interface of the problem metric manager, obtained from
 * ProblemMetricManagerLocalHome.create(). Its methods create problems for a metric id with an
 * interval, type and trigger id, and fetch one by measurement and timestamp. Others report problem
 * metrics and problem resources over a begin-to-end time range, remove problems by resource
 * collection or entity id, and take in metric values with a problem type. No method declares a
 * checked exception, so failures reach callers only as unchecked exceptions.
 */
package com.pelrazo.hq.measurement.shared;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBLocalObject;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.measurement.ext.ProblemMetricInfo;
import org.hyperic.hq.measurement.ext.ProblemResourceInfo;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MetricProblem;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.util.pager.PageControl;

public interface ProblemMetricManagerLocal
    extends EJBLocalObject {

    public void createProblem(Integer metricId, long interval, int problemType, Integer triggerId)
        ;

    public MetricProblem getByIdAndTimestamp(Measurement m, long timestamp)
        ;

    /**
     * The result is a raw Map, so the signature fixes neither its key type nor its value type.
     */
    public Map getProblemsByTemplate(int appdefType, Integer[] types, long begin,
                                     long end)
        ;

    public ProblemMetricInfo[] getProblemMetrics(AppdefEntityID appId,
                                                 long begin, long end)
        ;
        
    /**
     * typeIds is a raw Set whose element type the signature does not fix; paging follows the given
     * PageControl.
     */
    public ProblemResourceInfo[] getProblemResources(long begin, long end,
                                                     Set typeIds,
                                                     PageControl pc)
        ;

    public ProblemResourceInfo[] getProblemResourcesByTypeAndInstances(
                                    int appdefType, int[] typeIds,
                                    long begin, long end,
                                    PageControl pc)
        ;
        
    public void removeProblems(Collection resources)
        ;

    public void removeProblems(AppdefEntityID id)
        ;
        
    public void processMetricValue(Integer metricId, MetricValue mval, 
                                   int problemType)
        ;
    
}
