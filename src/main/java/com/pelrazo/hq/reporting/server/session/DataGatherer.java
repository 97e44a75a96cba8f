/*
 * Base class for report data gatherers: each subclass implements getData to produce the row
 * objects a report displays, using the helpers here. The helpers read values from a parameter map,
 * look up a measurement by alias, fetch its whole historical series for a time window, and build a
 * resource list. In getResources a group, when given, supplies the members and a type name only
 * narrows them; a type alone selects every resource of that prototype; with neither, it throws. No
 * state is kept, and each helper obtains its manager through getOne on every call.
 */
package com.pelrazo.hq.reporting.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.authz.server.session.ResourceSortField;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.authz.shared.ResourceManagerLocal;
import org.hyperic.hq.measurement.MeasurementNotFoundException;
import org.hyperic.hq.measurement.server.session.DataManagerEJBImpl;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementManagerEJBImpl;
import org.hyperic.hq.measurement.shared.DataManagerLocal;
import org.hyperic.hq.measurement.shared.MeasurementManagerLocal;
import org.hyperic.util.pager.PageControl;

/** Implementations of this class gather data for reports. */

public abstract class DataGatherer {

    /**
     * Returns the report rows. The subclasses shown here take their settings in their constructors
     * and do not read this map.
     */
    public abstract Collection getData(Map parameters) 
        throws ReportingException;

    /**
     * Returns null both when the key is absent and when it maps to null.
     */
    Object getParameter(String param, Map parameters) {
        return parameters.get(param);
    }

    /**
     * Treats a null value the same as a missing key, and names the key in the exception message.
     */
    Object getRequiredParameter(String param, Map parameters) 
        throws ReportingException {
        Object o = getParameter(param, parameters);
        if ( o == null ) {
            throw new ReportingException("Required parameter '"
                                         + param + "' not found.");
        }
        return o;

    }

    /**
     * Converts MeasurementNotFoundException into ReportingException, so callers that catch
     * ReportingException also skip resources that lack the alias. The message calls r.getName(),
     * so r must not be null.
     */
    Measurement getMeasurement(AuthzSubject subject, Resource r, String alias) 
        throws ReportingException {
        MeasurementManagerLocal mm = MeasurementManagerEJBImpl.getOne();
        try {
            return mm.getMeasurement(subject, r, alias);
        } catch ( MeasurementNotFoundException e ) {
            throw new ReportingException("No alias '" + alias 
                                         + "' found for " + r.getName(), e);
        }
    }

    /**
     * Requests every page of historical data between begin and end in one list, so the full series
     * is fetched regardless of its size.
     */
    List getMetrics(Measurement m, long begin, long end) 
        throws ReportingException {

        DataManagerLocal dataMan = DataManagerEJBImpl.getOne();
        // A named local documents the meaning of the last boolean argument, which is false here.
        boolean prependAvailUnknowns = false;
        return dataMan.getHistoricalData(m, begin, end, 
                                         PageControl.PAGE_ALL,
                                         prependAvailUnknowns);
    }

    
    /**
     * A group takes precedence over a type: with both, members are fetched and then filtered by
     * prototype. For example, a group of five members of which two match the type yields those
     * two. With neither, a ReportingException is thrown.
     */
    List getResources(AuthzSubject subject, String type, ResourceGroup group) 
        throws ReportingException {
        if ( group != null ) {
            List groupMembers =  getResourcesByGroup(subject, group);
            if ( type != null ) {
                ResourceManagerLocal rm = ResourceManagerEJBImpl.getOne();
                final Resource resourceProto = 
                    rm.findResourcePrototypeByName(type);
                
                for ( Iterator i=groupMembers.iterator(); i.hasNext(); ) {
                    Resource r = (Resource)i.next();
                    // Removal goes through the iterator because the list is being walked; removing
                    // from the list itself would make the loop fail.
                    if ( !r.getPrototype().equals(resourceProto) ) {
                        i.remove();
                    }
                }
            }
            return groupMembers;
        }
        else if ( type != null ) {
            return getResourcesByType(subject, type);
        }
        else {
            throw new ReportingException("Either group or type must be " 
                                         + "specified.");
        }
    }

    /**
     * Copies the members into a new ArrayList, so the filtering in getResources changes only this
     * copy, not the manager's collection.
     */
    private List getResourcesByGroup(AuthzSubject subject, 
                                     ResourceGroup group) {
        ResourceGroupManagerLocal gm = ResourceGroupManagerEJBImpl.getOne();
        return new ArrayList(gm.getMembers(group));
    }
   
    /**
     * Resolves the type name to its prototype, then returns every resource of that prototype in
     * one unpaged result sorted on the name field.
     */
    private List getResourcesByType(AuthzSubject subject, String type) {
        ResourceManagerLocal rm = ResourceManagerEJBImpl.getOne();
        Resource resourceProto = 
            rm.findResourcePrototypeByName(type);

        return rm.findResourcesOfPrototype(resourceProto, 
                                           PageInfo.getAll(ResourceSortField.NAME, 
                                                           true));
    }
    
}
