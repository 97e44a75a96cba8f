/*
 * Collects the raw historical values of one metric alias for each selected resource, as DataPoint
 * objects that repeat the resource's name, type and id. The points are built one list per
 * resource. The lists are ordered by the value of their first point, highest first, and at most
 * _maxResources lists are flattened into the returned list. Resources that lack the alias or have
 * no values in the window are left out.
 */
package com.pelrazo.hq.reporting.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.product.MetricValue;

/** Gathers metric data points for reports. */

public class DataGathererMetricData extends DataGatherer {

    private ResourceGroup _group;
    private String _resourceType;
    private String _alias;
    private long _start;
    private long _end;
    /**
     * Integer.MAX_VALUE means every resource is kept. The map constructor never changes it.
     */
    private int _maxResources=Integer.MAX_VALUE;


    /**
     * The alias and both dates are required. The group and type are optional here, but
     * getResources needs at least one of them.
     */
    public DataGathererMetricData(Map parameters) throws ReportingException {
        Date startDate = (Date)getRequiredParameter(Report.PARAM_STARTDATE, parameters);
        _start = startDate.getTime();
        Date endDate = (Date)getRequiredParameter(Report.PARAM_ENDDATE, parameters);
        _end = endDate.getTime();
 
        _group = (ResourceGroup)getParameter(Report.PARAM_GROUP, parameters);
        _resourceType = (String)getParameter(Report.PROP_RESTYPE, parameters);
        _alias = (String)getRequiredParameter(Report.PROP_METRICALIAS, parameters);      
    }

    public DataGathererMetricData(ResourceGroup group, String resourceType,
                                  String alias, long start, long end,
                                  int maxResources) {
        _group = group;
        _resourceType = resourceType;
        _alias = alias;
        _start = start;
        _end = end;
        _maxResources = maxResources;
    }

    public Collection getData(Map parameters) throws ReportingException {

        AuthzSubject overlord = AuthzSubjectManagerEJBImpl.getOne()
            .getOverlordPojo();

        List resources = getResources(overlord, _resourceType, _group);
        ArrayList data = new ArrayList();

        for ( Iterator i=resources.iterator(); i.hasNext(); ) {
            Resource r = (Resource)i.next();

            List metrics;
            try {
                // A failure in either the alias lookup or the data fetch skips only this resource,
                // not the whole report.
                Measurement m = getMeasurement(overlord, r, _alias);
                metrics = getMetrics(m, _start, _end);
            } catch ( ReportingException e ) {
                // skip this resource
                continue;
            }

            // Skipping empty series is also required by DataPointComparator, which reads element 0
            // of every list.
            if ( metrics.size() == 0 ) {
                continue;
            }

            List resourceMetrics = new ArrayList();
            for ( int j=0; j<metrics.size(); j++ ) {
                MetricValue mv = (MetricValue)metrics.get(j);
                DataPoint d = 
                    new DataPoint(r.getName(), 
                                  new Integer(r.getResourceType()
                                              .getAppdefType()),
                                  r.getInstanceId(), 
                                  new Long(mv.getTimestamp()),
                                  mv.getObjectValue());

                resourceMetrics.add(d);
            }
            // Each entry of data is one resource's list, so sorting and capping work per resource,
            // not per point.
            data.add(resourceMetrics);
        }

        // Passing false makes the comparator order from highest first value to lowest. Which point
        // counts as first depends on the order returned by getHistoricalData.
        Collections.sort(data, new DataPointComparator(false));
        ArrayList ret = new ArrayList();
        // The cap counts resources, not points: with a cap of 2 and lists of 10, 7 and 4 points,
        // 17 points are returned.
        for ( int idx=0; idx < data.size() && idx < _maxResources; idx++ ) {
            // The cast holds because every inner list was created as an ArrayList.
            ArrayList l = (ArrayList)data.get(idx);
            ret.addAll(l);
        }
        return ret;
     }
        
    public class DataPoint {

        private String _name;
        private Long _timestamp;
        private Integer _type, _id;
        private Double _value;

        public DataPoint(String name, Integer type, Integer id, Long timestamp,
                         Double value) {
            _name = name;
            _type = type;
            _id = id;
            _timestamp = timestamp;
            _value = value;
        }

        public String getName() {
            return _name;
        }

        public Integer getType() {
            return _type;
        }

        public Integer getId() {
            return _id;
        }

        public Long getTimestamp() {
            return _timestamp;
        }

        public Double getValue() {
            return _value;
        }
    }

    public class DataPointComparator implements Comparator {

        private boolean _ascending;

        public DataPointComparator(boolean ascending) {
            _ascending = ascending;
        }

        /**
         * Only the value of each list's first DataPoint is compared. A false _ascending negates
         * the result to reverse the order.
         */
        public int compare(Object o1, Object o2) {
            List l1 = (List)o1;
            List l2 = (List)o2;
            int asc = 
                ((DataPoint)l1.get(0)).getValue()
                .compareTo(((DataPoint)l2.get(0)).getValue());
            return (_ascending) ? asc : asc * -1;
        }
    }
}
