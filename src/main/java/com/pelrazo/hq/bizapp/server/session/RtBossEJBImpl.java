/*
 * Session-bean facade that resolves a caller's session id to an AuthzSubject and routes
 * response-time queries to the RtManagerLocal returned by RtManagerEJBImpl.getOne(). The
 * time-bounded queries wrap the entity id in an AppdefEntityValue for that subject and branch on
 * the entity's type. Each branch gathers the related servers, services or flattened service ids
 * that the manager aggregates. Types a method does not handle yield an empty PageList or HashMap
 * rather than an exception. Convenience overloads that take only a session, an entity and possibly
 * a url call the bounded ones with begin 0, end at the current time and the unpaged defaultPC. The
 * support and enablement checks pass the subject to the manager, and the enablement checks first
 * reject ids that are not services.
 */
package com.pelrazo.hq.bizapp.server.session;

import com.pelrazo.hq.rt.server.session.RtManagerEJBImpl;
import com.pelrazo.hq.rt.shared.RtManagerLocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.hyperic.hq.appdef.server.session.ServerManagerEJBImpl;
import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.appdef.server.session.ServiceManagerEJBImpl;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityValue;
import org.hyperic.hq.appdef.shared.AppdefGroupNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefGroupValue;
import org.hyperic.hq.appdef.shared.AppdefResourceTypeValue;
import org.hyperic.hq.appdef.shared.AppdefResourceValue;
import org.hyperic.hq.appdef.shared.ServerManagerLocal;
import org.hyperic.hq.appdef.shared.ServiceManagerLocal;
import org.hyperic.hq.appdef.shared.ServiceNotFoundException;
import org.hyperic.hq.auth.shared.SessionManager;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.bizapp.server.session.BizappSessionEJB;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

public class RtBossEJBImpl extends BizappSessionEJB implements SessionBean {
    /**
     * Each session-taking method starts by asking this for the subject behind sessionId, so every
     * entity lookup and manager call that follows runs as that subject.
     */
    private SessionManager sessionManager = SessionManager.getInstance();
    /**
     * Where this is used to fetch children, the whole child set goes to the manager and only the
     * manager's aggregated result is paged with the caller's pc; the convenience overloads also
     * use it as their result paging.
     */
    private final PageControl defaultPC = PageControl.PAGE_ALL;

    /**
     * The container lifecycle callbacks do nothing; the only instance state is the two fields set
     * at construction, and setSessionContext discards the context it is given.
     */
    public void ejbCreate() {}

    public void ejbRemove() {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void setSessionContext(SessionContext ctx) {}

    /**
     * Unlike the other query methods, these three take no session id and delegate without
     * resolving a subject; the manager receives only the id, or the id and url.
     */
    public PageList getUrlsForID(AppdefEntityID id) {
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        return rLocal.getUrlsForID(id);
    }

    public PageList getDetailsForID(AppdefEntityID id) {
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        return rLocal.getDetailsForID(id);
    }

    public PageList getDetailsForID(AppdefEntityID id, String url) {
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        return rLocal.getDetailsForID(id, url);
    }

    /**
     * Get the performance information for all child resources of a
     * particular parent resource, filtered by the child resource type.
     */
    public PageList getChildPerformanceByType(int sessionId,
                                              AppdefEntityID entityId,
                                              Integer childTypeId, long begin,
                                              long end, PageControl pc)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        List servers, services;
        // The entity type picks what feeds the manager: a platform's servers of childTypeId, a
        // server's services of childTypeId, a service itself, or an application's flattened
        // services filtered by type below.
        switch (rv.getID().getType()) {
        case AppdefEntityConstants.APPDEF_TYPE_PLATFORM:
            // The servers are fetched unpaged through defaultPC, and rv goes along as the parent
            // of those servers.
            servers = rv.getAssociatedServers(childTypeId, defaultPC);
            return rLocal.getAggPerformanceByServer(subject, rv, servers, begin, end, pc);

        case AppdefEntityConstants.APPDEF_TYPE_SERVER:
            services = rv.getAssociatedServices(childTypeId, defaultPC);
            return rLocal.getAggPerformanceByService(subject, services, begin, end, pc);
        case AppdefEntityConstants.APPDEF_TYPE_SERVICE:
            // A service is passed as rv itself, so childTypeId plays no part in this branch.
            return rLocal.getServicesPerformance(subject, rv, begin, end, pc);
        case AppdefEntityConstants.APPDEF_TYPE_APPLICATION:
            // keep only the flattened services whose type matches the requested child type
            AppdefEntityID[] serviceIds = rv.getFlattenedServiceIds();
            ArrayList serviceValues = new ArrayList();
            for (int i = 0; i<serviceIds.length; i++) {
                AppdefResourceValue aval = 
                    new AppdefEntityValue(serviceIds[i], subject)
                    .getResourceValue();
                // Each id is loaded as the subject, and the comparison uses Integer.equals, so a
                // null childTypeId matches nothing. For example, flattened services with type ids
                // 5, 7 and 5 and a childTypeId of 5 give a list of two values.
                if (aval.getAppdefResourceTypeValue().getId().equals(childTypeId)) {
                    serviceValues.add(aval);
                }
            }
            return rLocal.getAggPerformanceByService(subject, serviceValues, begin, end, pc);

        default:
            // Groups and any other type get an empty list.
            return new PageList();
        }
    }

    /**
     * Get the aggregate performance for the servers or services associated
     * with this AppdefEntity. For groups, the group members are used when the
     * group holds services or servers.
     */
    public PageList getAllServicePerformance(int sessionId,
                                     AppdefEntityID entityId, long begin,
                                     long end, PageControl pc)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException, AppdefGroupNotFoundException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);
        ServiceManagerLocal sLocal = ServiceManagerEJBImpl.getOne();
        ServerManagerLocal serverLocal = ServerManagerEJBImpl.getOne();
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();        
        List servers;
        switch (rv.getID().getType()) {
        // Platforms and applications aggregate by associated server, fetched unpaged.
        case AppdefEntityConstants.APPDEF_TYPE_PLATFORM:
        case AppdefEntityConstants.APPDEF_TYPE_APPLICATION:
            // The same unpaged server lookup serves both types, with rv passed as the parent
            // entity.
            servers = rv.getAssociatedServers(defaultPC);
            return rLocal.getAggPerformanceByServer(subject, rv, servers, begin, end, pc);
        case AppdefEntityConstants.APPDEF_TYPE_SERVER:
        case AppdefEntityConstants.APPDEF_TYPE_SERVICE:
            // Here the caller's pc pages the associated services before aggregation as well as the
            // aggregated result, unlike the platform branch, which fetches its servers unpaged.
            return rLocal.getAggPerformanceByService(subject, rv.getAssociatedServices(pc), begin, end, pc);
        case AppdefEntityConstants.APPDEF_TYPE_GROUP:
            // groupType comes from the group's resource type and decides below whether the members
            // are treated as services or servers.
            AppdefEntityValue groupVal = new AppdefEntityValue(entityId, subject);
            int groupType = groupVal.getAppdefResourceType().getAppdefType();
            AppdefGroupValue agv = (AppdefGroupValue)groupVal.getResourceValue();
            // The members are AppdefEntityIDs; only their numeric ids are used in either branch.
            List ids = agv.getAppdefGroupEntries();
            
            if (groupType == AppdefEntityConstants.APPDEF_TYPE_SERVICE) {
                // The list only collects Integer ids for the array that findServicesById takes;
                // for example, members with service ids 10 and 12 become the array {10, 12}.
                PageList services = new PageList();
                for (Iterator i = ids.iterator(); i.hasNext(); ) {
                    AppdefEntityID elem = (AppdefEntityID)i.next();
                    services.add(elem.getId());
                }
                Integer[] serviceIds = (Integer[])services.toArray(new Integer[0]);
                List serviceList = sLocal.findServicesById(subject, serviceIds);
                return rLocal.getAggPerformanceByService(subject, serviceList, begin, end, pc);    
            } else if (groupType == AppdefEntityConstants.APPDEF_TYPE_SERVER) {
                servers = new PageList();
                for (Iterator i = ids.iterator(); i.hasNext(); ) {
                    AppdefEntityID elem = (AppdefEntityID)i.next();
                    // Servers are looked up one member at a time in member order, and groupVal is
                    // passed as the parent entity for the aggregation.
                    servers.add(serverLocal.findServerById(elem.getId()));
                }
                return rLocal.getAggPerformanceByServer(subject, groupVal, servers, begin, end, pc);    
            }

        // A group whose member type matches neither branch falls through from the group case to
        // here and gets an empty list.
        default:
            return new PageList();
        }
    }

    /**
     *  Get the aggregate performance of the services associated with this
     *  entity, broken down by the given interval.
     *
     * @param entityId
     * @param end
     *
     * @return PageList
     *
     * @throws AppdefEntityNotFoundException
     * @throws PermissionException
     */
    public PageList getAllServicePerformance(int sessionId,
                                     AppdefEntityID entityId, long begin,
                                     long end, long interval,
                                     PageControl pc)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException, AppdefGroupNotFoundException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        List services;
        // Server, service and group ids all ask rv for associated services paged by pc. The same
        // pc and the interval then go to the manager, while platforms and applications get an
        // empty list.
        switch (rv.getID().getType()) {
        case AppdefEntityConstants.APPDEF_TYPE_SERVER:
        case AppdefEntityConstants.APPDEF_TYPE_SERVICE:
        case AppdefEntityConstants.APPDEF_TYPE_GROUP:
            services = rv.getAssociatedServices(pc);
            return rLocal.getAggPerformanceByService(subject, services, begin,
                                                       end, interval, pc);
        default:
            return new PageList();
        }
    }

    public PageList getAllUrlPerformance(int sessionId, AppdefEntityID entityId)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        // The bounds cover all history from 0 to the current time, with results unpaged.
        return getAllUrlPerformance(sessionId, entityId, 0l,
                                    System.currentTimeMillis(), defaultPC);
    }
    
    public PageList getAllUrlPerformance(int sessionId,
                                     AppdefEntityID entityId, long begin,
                                     long end, PageControl pc)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);
        // Only a service yields data, through getServicesPerformance, the same call the service
        // branch of getChildPerformanceByType makes; every other type gets an empty list.
        switch (rv.getID().getType()) {
        case AppdefEntityConstants.APPDEF_TYPE_SERVICE:
            RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
            return rLocal.getServicesPerformance(subject, rv, begin, end, pc);
        default:
            return new PageList();
        }
    }

    public PageList getSegmentedApplicationPerformance(int sessionId,
                                                       AppdefEntityID entityId)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        // Defaults to all history, unpaged. This routes to the overload without an interval, which
        // only handles applications. A server therefore yields an empty list here, although the
        // interval overload handles it.
        return getSegmentedApplicationPerformance(sessionId, entityId, 0l,
                                                  System.currentTimeMillis(),
                                                  defaultPC);
    }

    /**
     * Get the segmented url data of the services associated with this
     * entity, broken down by the given interval.
     */
    public PageList 
        getSegmentedApplicationPerformance(int sessionId,
                                           AppdefEntityID entityId, long begin,
                                           long end, long interval,
                                           PageControl pc)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        List services;
        AppdefEntityID[] ids;
        switch (rv.getID().getType()) {

        // The server's associated services, paged by pc, are reduced to their entity ids in list
        // order; for example, two services give a two-element array, and no services give an empty
        // array.
        case AppdefEntityConstants.APPDEF_TYPE_SERVER:
            services = rv.getAssociatedServices(pc);
            ids = new AppdefEntityID[services.size()];
            for (int i=0; i<services.size(); i++) {
                AppdefResourceValue arv = (AppdefResourceValue)services.get(i);
                ids[i] = arv.getEntityId();
            }
            return rLocal.getSegmentedUrlData(ids, begin, end, interval, pc);
        case AppdefEntityConstants.APPDEF_TYPE_APPLICATION:
            // The application's flattened service ids are passed on unchanged, without the per-id
            // loading that the overload without an interval performs.
            ids = rv.getFlattenedServiceIds();
            return rLocal.getSegmentedUrlData(ids, begin, end, interval, pc);
        default:
            return new PageList();
        }
    }

    /**
     *  Get the segmented url data of all flattened services of this entity.
     * @param entityId
     * @param begin
     * @param end
     * @param pc
     *
     * @return PageList
     */
    public PageList getSegmentedApplicationPerformance(int sessionId,
        AppdefEntityID entityId, long begin, long end, PageControl pc)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);
        
        // Unlike the interval overload, only applications are handled here; a server or any other
        // type gets an empty list.
        switch (rv.getID().getType()) {
            case AppdefEntityConstants.APPDEF_TYPE_APPLICATION:
                RtManagerLocal rLocal =
                    RtManagerEJBImpl.getOne();
                AppdefEntityID[] serviceIds = rv.getFlattenedServiceIds();
                ArrayList services = new ArrayList();
                // Each flattened service id is loaded as the subject into a resource value. The
                // manager then receives rv together with these values rather than bare ids.
                for (int i = 0; i<serviceIds.length; i++) {
                    services.add(
                        new AppdefEntityValue(serviceIds[i], subject)
                            .getResourceValue());
                }
                return rLocal.getSegmentedUrlData(rv, services,
                                                    begin, end,
                                                    pc);
            default:
                return new PageList();
        }
    }
    
    /**
     * Get the segmented performance of a url; only applications are
     * supported, other entities yield an empty map.
     */
    public Map getSegmentedUrlPerformance(int sessionId,
                                          AppdefEntityID entityId,
                                          String url, long begin,
                                          long end, PageControl pc)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        // The test uses the raw id, so an AppdefEntityValue is built only for applications; any
        // other id returns an empty HashMap after the session lookup alone.
        if (entityId.isApplication()) {
            AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);
            RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
            return rLocal.getSegmentedUrlPerformance(subject, rv, url, begin, end, pc);            
        } else 
            return new HashMap();
    }

    public Map getSegmentedUrlPerformance(int sessionId,
                                          AppdefEntityID entityId, String url)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException {
        // All history from 0 to now, with defaultPC as the page control.
        return getSegmentedUrlPerformance(sessionId, entityId, url, 0l,
                                          System.currentTimeMillis(),
                                          defaultPC);
    }

    /**
     * Check whether EndUserResponse Time end point monitoring is supported for
     * a given AppdefEntityID
     * 
     * @param entityId
     * @return boolean
     */
    public boolean isEndUserSupported(int sessionId, AppdefEntityID entityId)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException, PluginException {
        // The subject and the raw id go to the manager unchanged; no AppdefEntityValue is built
        // here, so the entity type is not inspected in this method.
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        return rLocal.isEndUserSupported(subject, entityId);
    }

    /**
     * Returns true if a resource has an agent which offers support for at least
     * one RtPlugin service that the resource can support.
     * 
     * @param entityId
     *            The entity id of the resource
     * @return true if support is offered, false otherwise.
     */
    public boolean isAnySupported(int sessionId, AppdefEntityID entityId)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException, PluginException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        return rLocal.isAnySupported(subject, entityId);
    }

    /**
     * Returns true if a resource has an agent which offers support for at least
     * one RtPlugin service that the resource can support.
     * 
     * @param type
     *            The resource type value to check.
     * @return true if support is offered, false otherwise.
     */
    public boolean isAnySupported(int sessionId, AppdefResourceTypeValue type)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException, PluginException {
        // This overload delegates in the same way but is keyed by a resource type value, so it can
        // be asked before any entity of that type exists in hand.
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        return rLocal.isAnySupported(subject, type);
    }

    /**
     * Check whether end user response time is enabled for a given service
     * 
     * @param entityId
     *            the service to check
     * @return true if end user response time is enabled, false otherwise
     */
    public boolean isEndUserEnabled(int sessionId, AppdefEntityID entityId)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException,
        AgentNotFoundException, PluginException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        // rv is built before the type check, so a non-service id still goes through that
        // construction before ServiceNotFoundException is thrown.
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);

        if (!entityId.isService()) {
            throw new ServiceNotFoundException("Not a service: " + entityId);
        }
        // The cast to Service relies on the isService check above. The final true argument is what
        // separates this method from isServiceEnabled, which passes false.
        Service service = (Service)rv.getResourcePOJO();
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        return rLocal.isRtEnabled(subject, service, true);
    }

    /**
     * Find out if a service is monitorable
     * 
     * @param entityId
     * @return boolean, true if the service is monitoriable otherwise false
     */
    public boolean isServiceEnabled(int sessionId, AppdefEntityID entityId)
        throws SessionTimeoutException, SessionNotFoundException,
        AppdefEntityNotFoundException, PermissionException,
        AgentNotFoundException, PluginException {
        AuthzSubject subject = sessionManager.getSubject(sessionId);
        AppdefEntityValue rv = new AppdefEntityValue(entityId, subject);

        if (!entityId.isService()) {
            throw new ServiceNotFoundException("Not a service: " + entityId);
        }
        Service service = (Service)rv.getResourcePOJO();
        RtManagerLocal rLocal = RtManagerEJBImpl.getOne();
        // The steps match isEndUserEnabled except for false as the last argument to isRtEnabled.
        return rLocal.isRtEnabled(subject, service, false);
    }
}
