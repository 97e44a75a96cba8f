/*
 * Summarizes one metric alias over a time window for each selected resource: the first and last
 * values, the change between them, and the average. It returns DataSummary rows sorted by change,
 * largest first. Resources that lack the alias or have no values are skipped. Each row keeps its
 * Measurement, and reads its alias and units from that measurement's template when asked.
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

/** Gathers per-resource metric summaries for reports. */

public class DataGathererMetricSummary extends DataGatherer {

    private ResourceGroup _group;
    private String _resourceType;
    private String _alias;
    private long _start;
    private long _end;

    /**
     * The alias and both dates are required. The group and type are optional, but getResources
     * needs at least one of them.
     */
    public DataGathererMetricSummary(Map parameters) 
        throws ReportingException {
        Date startDate = (Date)getRequiredParameter(Report.PARAM_STARTDATE, parameters);
        _start = startDate.getTime();
        Date endDate = (Date)getRequiredParameter(Report.PARAM_ENDDATE, parameters);
        _end = endDate.getTime();
 
        _group = (ResourceGroup)getParameter(Report.PARAM_GROUP, parameters);
        _resourceType = (String)getParameter(Report.PROP_RESTYPE, parameters);
        _alias = (String)getRequiredParameter(Report.PROP_METRICALIAS, parameters);    
    }

    public DataGathererMetricSummary(ResourceGroup group, String resourceType, 
                                     String alias, long start, long end) {
        _group = group;
        _resourceType = resourceType;
        _alias = alias;
        _start = start;
        _end = end;
    }

    public Collection getData(Map parameters) throws ReportingException {

        AuthzSubject overlord = AuthzSubjectManagerEJBImpl.getOne()
            .getOverlordPojo();

        List resources = getResources(overlord, _resourceType, _group);
        ArrayList data = new ArrayList();

        for ( Iterator i=resources.iterator(); i.hasNext(); ) {
            
            Resource r = (Resource)i.next();
            Measurement m;
            List metrics;
            // Either lookup failing skips just this resource.
            try {
                m = getMeasurement(overlord, r, _alias);
                metrics = getMetrics(m, _start, _end);
            } catch ( ReportingException e ) {
                // skip this resource
                continue;
            }
            if ( metrics.size() == 0) {
                continue;
            }

            // Element 0 is taken as last and the final element as first. Values [12, 10, 7] give
            // last 12, first 7 and change 12 - 7 = 5.
            Double last = ((MetricValue)metrics.get(0)).getObjectValue();
            Double first = 
                ((MetricValue)metrics.get(metrics.size()-1)).getObjectValue();
            Double change = new Double(last.doubleValue() - first.doubleValue());
            // The average sums value / size for each point. [12, 10, 7] gives 4 + 3.333 + 2.333 =
            // 9.667. The size is never zero here, because empty series were skipped above.
            double average = 0;
            
            for ( Iterator j=metrics.iterator(); j.hasNext(); ) {
                MetricValue mv = (MetricValue)j.next();
                average += (mv.getValue() / metrics.size());
            }
            
            DataSummary s = 
                new DataSummary(r.getName(), 
                                new Integer(r.getResourceType().getAppdefType()),
                                r.getInstanceId(), 
                                m,
                                first, last, change, new Double(average));
            data.add(s);
        }
        
        // Passing true keeps the comparator's largest-first order, so changes 5, -2, 3 sort as 5,
        // 3, -2.
        Collections.sort(data, new SummaryComparator(true));
        return data;
    }

    public class DataSummary {
        private String _name;
        private Integer _type, _id;
        private Measurement _m;
        private Double _first, _last, _change, _average;
        
        public DataSummary(String name, Integer type, Integer id, Measurement m,
                     Double first, Double last, Double change, Double average) {
            _name = name;
            _type = type;
            _id = id;
            _m = m;
            _first = first;
            _last = last;
            _change = change;
            _average = average;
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

        /**
         * The alias is read from the stored measurement's template on each call, not copied when
         * the row is built.
         */
        public String getAlias() {
            return _m.getTemplate().getAlias();
        }

        public String getUnits() {
            return _m.getTemplate().getUnits();
        }

        public Double getFirst() {
            return _first;
        }

        public Double getLast() {
            return _last;
        }

        public Double getChange() {
            return _change;
        }

        public Double getAverage() {
            return _average;
        }
    }

    public class SummaryComparator implements Comparator {

        private boolean _descending;

        public SummaryComparator(boolean descending) {
            _descending = descending;
        }

        /**
         * Compares o2 against o1, which already orders from largest change down. A false
         * _descending negates the result to reverse the order.
         */
        public int compare(Object o1, Object o2) {
            int desc = 
                ((DataSummary)o2).getChange()
                .compareTo(((DataSummary)o1).getChange());
            return (_descending) ? desc : desc * -1;
        }
    }
}
