/*
 * Counts the alerts raised in a time window for each resource, split by priority, and returns one
 * AlertData row per resource, sorted by total count from highest to lowest. When a group is set,
 * only alerts whose entity is among the group's entries are counted. When a maximum is set, rows
 * beyond it are summed into one "Other" row. The constructors capture the group, window and
 * maximum, and getData does all the lookups as the overlord subject.
 */
package com.pelrazo.hq.reporting.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefGroupValue;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.events.server.session.Alert;
import org.hyperic.hq.events.server.session.AlertManagerEJBImpl;
import org.hyperic.hq.events.server.session.AlertSortField;
import org.hyperic.hq.events.shared.AlertManagerLocal;

/** An alert summary. */

public class DataGathererAlertSummary extends DataGatherer {

    /**
     * Optional; null means alerts from every resource are counted.
     */
    private ResourceGroup _group;
    private long _start;
    private long _end;
    /**
     * Integer.MAX_VALUE means no cap and no "Other" row.
     */
    private int _maxResources;

    /**
     * The start and end dates are required and must be Date objects, otherwise the cast throws.
     * The group is optional, and the map form never caps the number of rows.
     */
    public DataGathererAlertSummary(Map parameters) 
        throws ReportingException {
        _group = (ResourceGroup)getParameter(Report.PARAM_GROUP, parameters); 
        Date startDate = (Date)getRequiredParameter(Report.PARAM_STARTDATE, parameters);
        _start = startDate.getTime();
        
        Date endDate = (Date)getRequiredParameter(Report.PARAM_ENDDATE, parameters);
        _end = endDate.getTime();

        _maxResources = Integer.MAX_VALUE;
    }

    public DataGathererAlertSummary(ResourceGroup group, 
                                    long start, long end, int max) {
        _group = group;
        _start = start;
        _end = end;
        _maxResources = max;
    }

    public DataGathererAlertSummary(ResourceGroup group, long start, long end) 
        throws ReportingException {
        this(group, start, end, Integer.MAX_VALUE);
    }

    /**
     * The steps run in order: resolve the group filter, fetch the alerts, bucket them by entity,
     * sort the buckets, then fold the tail into "Other" if capped.
     */
    public Collection getData(Map parameters) throws ReportingException {
        AuthzSubject overlord = AuthzSubjectManagerEJBImpl.getOne()
            .getOverlordPojo();
        
        // if a group is given, only count alerts of its members
        List includes=null;
        // The group is reloaded by id and converted, so that its entries can be compared with the
        // AppdefEntityID of each alert definition.
        if ( _group != null ) {

            ResourceGroupManagerLocal groupMan =
                ResourceGroupManagerEJBImpl.getOne();
            try {
                ResourceGroup g = 
                    groupMan.findResourceGroupById(overlord, _group.getId());
                AppdefGroupValue groupVal = 
                    groupMan.getGroupConvert(overlord, g);
                // A PermissionException leaves includes null, which turns filtering off rather
                // than excluding every alert.
                includes = groupVal.getAppdefGroupEntries();
            } catch ( PermissionException e ) {
                // ignored; no group filter is applied
            }
        }
                
        AlertManagerLocal aMan = AlertManagerEJBImpl.getOne();
        PageInfo pInfo = PageInfo.getAll(AlertSortField.DATE, false);
        List alerts;
        try {
            // Passes the window length (_end - _start) and the end time, sorted on date with false
            // as the ordering flag, and gets every alert in one unpaged list.
            alerts =  
                aMan.findAlerts(overlord.getId(), 0, _end - _start, _end, 
                              false, false, null, pInfo);
        } catch ( PermissionException e ) {
            // A permission failure yields an empty report instead of an exception.
            return new ArrayList();
        }
        // Keyed by AppdefEntityID, so alerts from several definitions on the same entity merge
        // into one row.
        Map alertsByResource = new HashMap();
        for ( Iterator i=alerts.iterator(); i.hasNext(); ) {
            
            Alert a = (Alert)i.next();
            AppdefEntityID id = 
                a.getAlertDefinition().getAppdefEntityId();
            if ( includes != null && !includes.contains(id) ) {
                continue;
            }

            AlertData d = (AlertData)alertsByResource.get(id);
            // The first alert for an entity creates its row with zero counts and is counted
            // straight away, so no alert is lost.
            if ( d == null ) {
                Resource r = a.getAlertDefinition().getResource();
                d = new AlertData(r.getName(), 
                                  new Integer(id.getType()),
                                  id.getId(), r.getId());
                d.increment(a.getAlertDefinitionInterface().getPriority());
                alertsByResource.put(id, d);
            }
            else {
                d.increment(a.getAlertDefinitionInterface().getPriority());
            }
        }

        // The map's values are copied into a list because Collections.sort needs a List.
        List ret = new ArrayList();
        for ( Iterator valueIt = alertsByResource.values().iterator(); 
              valueIt.hasNext(); ) {
            ret.add(valueIt.next());
        }
        
        Collections.sort(ret, new AlertDataSorter());

        // Example: with a maximum of 3 and row totals 10, 8, 6, 4, 2, the loop sums the last two
        // rows into "Other" with a total of 6. The result is 10, 8, 6, 6, and the stable sort
        // keeps "Other" after the existing 6.
        if ( _maxResources != Integer.MAX_VALUE &&
             ret.size() > _maxResources ) {
            int low, medium, high, total;
            low = medium = high = total = 0;
                
            for ( int idx=_maxResources; idx < ret.size(); idx++ ) {
                AlertData d = (AlertData)ret.get(idx);
                low += d._low;
                medium += d._medium;
                high += d._high;
                total += d._total;
            }
               
            // ret becomes a view of the first _maxResources rows. The add then inserts "Other" at
            // the end of that view, so the returned list has _maxResources + 1 rows.
            ret = ret.subList(0, _maxResources);
            // The type, id and resource id are null for this row, since it stands for several
            // resources.
            AlertData other = 
                new AlertData("Other", null, null, null,
                              low, medium, high, total);
            ret.add(other);
            Collections.sort(ret, new AlertDataSorter());
        }
        return ret;
    }
        
    /**
     * One report row. Its getters box the counts as Integer values for the report engine.
     */
    public class AlertData {

        private String _name;
        private Integer _type, _id;
        private int _low, _medium, _high, _total;
        private Integer _resourceid;
        public AlertData(String name, Integer type, 
                         Integer id, Integer resourceid,
                         int low, int medium, int high, int total) {
            _name = name;
            _type = type;
            _id = id;
            _resourceid = resourceid;
            _low = low;
            _medium = medium;
            _high = high;
            _total = total;
        }

        public AlertData(String name, Integer type, Integer id, 
                         Integer resourceid) {
            this(name, type, id, resourceid, 0, 0, 0, 0);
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

        public Integer getLow() {
            return new Integer(_low);
        }

        public Integer getMedium() {
            return new Integer(_medium);
        }

        public Integer getHigh() {
            return new Integer(_high);
        }

        public Integer getTotal() {
            return new Integer(_total);
        }

        public Integer getResourceid() {
            return _resourceid;
        }

        /**
         * Priorities 1, 2 and 3 go to low, medium and high. Any other value changes nothing, not
         * even the total, so the total equals low + medium + high.
         */
        public void increment(int priority) {
            switch (priority) {

            case 1: 
                _low++;
                _total++;
                break;
            case 2: 
                _medium++;
                _total++;
                break;
            case 3: 
                _high++;
                _total++;
                break;
            }
        }
    }

    /**
     * Compares o2 against o1, so rows sort from the highest total down.
     */
    public class AlertDataSorter implements Comparator {
        public int compare(Object o1, Object o2) {
            return ((AlertData)o2).getTotal().compareTo(((AlertData)o1).getTotal());
        }
    }
}
