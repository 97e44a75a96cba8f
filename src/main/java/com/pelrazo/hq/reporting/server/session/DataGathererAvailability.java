/*
 * Computes, for each member of a group, the fraction of a time window during which it was not
 * down, and returns AvailSummary rows sorted from least to most available. Resources without
 * availability data are left out. Each row also stores a percent string, formatted once at
 * construction.
 */
package com.pelrazo.hq.reporting.server.session;

import java.text.NumberFormat;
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
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.server.session.AvailabilityManagerEJBImpl;
import org.hyperic.hq.measurement.shared.AvailabilityManagerLocal;

/** Gathers availability summaries for reports. */

public class DataGathererAvailability extends DataGatherer {

    /**
     * Bounds on the fraction digits in the formatted percentage.
     */
    private static final int MIN_FRACTION = 0;
    private static final int MAX_FRACTION = 3;
    private ResourceGroup _group;
    private long _start;
    private long _end;

    /**
     * The group is read as optional, but getData passes no type name, so a null group makes
     * getResources throw.
     */
    public DataGathererAvailability(Map parameters) throws ReportingException {
        _group = (ResourceGroup)getParameter(Report.PARAM_GROUP, parameters);
        Date startDate = (Date)getRequiredParameter(Report.PARAM_STARTDATE, parameters);
        _start = startDate.getTime();
        Date endDate = (Date)getRequiredParameter(Report.PARAM_ENDDATE, parameters);
        _end = endDate.getTime();
 
    }

    public DataGathererAvailability(ResourceGroup group, 
                                    long start, long end)
        throws ReportingException {
        _group = group;
        _start = start;
        _end = end;
    }

    public Collection getData(Map parameters) throws ReportingException {

        AuthzSubject overlord = AuthzSubjectManagerEJBImpl.getOne()
            .getOverlordPojo();
        AvailabilityManagerLocal availMan = AvailabilityManagerEJBImpl.getOne();
        List resources = getResources(overlord, null, _group);
        ArrayList data = new ArrayList();

        for ( Iterator i=resources.iterator(); i.hasNext(); ) {
            
            Resource r = (Resource)i.next();
            long downtime;
            try {
                // A MeasurementNotFoundException means the resource has no availability data, so
                // it produces no row.
                downtime = availMan.getDowntime(r, _start, _end);
            } catch ( MeasurementNotFoundException e ) {
                // non-monitored resource
                continue;
            }

            // Example: a one-hour window of 3,600,000 ms with 36,000 ms of downtime gives
            // 3,564,000 / 3,600,000 = 0.99. When start equals end, wnd is zero, and the double
            // division gives NaN or an infinity rather than throwing.
            long wnd = _end - _start;
            double average = (double)(wnd - downtime) / (double)wnd;
            AvailSummary s = 
                new AvailSummary(r.getName(), 
                                 new Integer(r.getResourceType()
                                             .getAppdefType()),
                                 r.getInstanceId(), 
                                 new Double(average),
                                 new Long(downtime));
            data.add(s);
        }
        
        Collections.sort(data, new SummaryComparator());
        return data;
    }
        
    public class AvailSummary {
        private String _name;
        private Integer _type;
        private Integer _id;
        private Double _average;
        private String _formattedaverage;
        private Long _downtime;
        
        public AvailSummary(String name, Integer type, Integer id, 
                     Double average, Long downtime) {
            _name = name;
            _type = type;
            _id = id;
            _average = average;
            _downtime = downtime;
            // The percent format multiplies by 100 and uses the default locale. 0.99 becomes
            // "99%", and 0.987654 becomes "98.765%", since at most three fraction digits are kept.
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMaximumFractionDigits(DataGathererAvailability.MAX_FRACTION);
            nf.setMinimumFractionDigits(DataGathererAvailability.MIN_FRACTION);
            _formattedaverage = nf.format(_average);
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

        public Double getAverage() {
            return _average;
        }

        public String getFormattedaverage() {
            return _formattedaverage;
        }

        public Long getDowntime() {
            return _downtime;
        }
    }

    /**
     * Ascending by average, so the least available resources come first.
     */
    public class SummaryComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return ((AvailSummary)o1).getAverage()
                .compareTo(((AvailSummary)o2).getAverage());
        }
    }
}
