package com.pelrazo.hq.rt.shared;

import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityValue;
import org.hyperic.hq.appdef.shared.AppdefResourceTypeValue;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

/**
 * Local view of the response-time manager, which computes the response-time data of services and
 * of the platforms, servers, applications and groups that hold them.
 */
public interface RtManagerLocal extends EJBLocalObject {

    /**
     * The urls recorded for a service.
     */
    public PageList getUrlsForID(AppdefEntityID id);

    /**
     * The per-url details recorded for a service.
     */
    public PageList getDetailsForID(AppdefEntityID id);

    /**
     * The details recorded for one url of a service.
     */
    public PageList getDetailsForID(AppdefEntityID id, String url);

    /**
     * The aggregate performance of the given servers of a parent resource.
     */
    public PageList getAggPerformanceByServer(AuthzSubject subject,
                                              AppdefEntityValue parent,
                                              List servers, long begin,
                                              long end, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException;

    /**
     * The aggregate performance of the given services.
     */
    public PageList getAggPerformanceByService(AuthzSubject subject,
                                               List services, long begin,
                                               long end, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException;

    /**
     * The aggregate performance of the given services, broken down by the interval.
     */
    public PageList getAggPerformanceByService(AuthzSubject subject,
                                               List services, long begin,
                                               long end, long interval,
                                               PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException;

    /**
     * The performance of the services of an entity.
     */
    public PageList getServicesPerformance(AuthzSubject subject,
                                           AppdefEntityValue entity,
                                           long begin, long end,
                                           PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException;

    /**
     * The url data of the given services, broken down by the interval.
     */
    public PageList getSegmentedUrlData(AppdefEntityID[] ids, long begin,
                                        long end, long interval,
                                        PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException;

    /**
     * The url data of the given services of an entity, segmented by service type.
     */
    public PageList getSegmentedUrlData(AppdefEntityValue entity,
                                        List services, long begin, long end,
                                        PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException;

    /**
     * The segmented performance of one url of an entity.
     */
    public Map getSegmentedUrlPerformance(AuthzSubject subject,
                                          AppdefEntityValue entity,
                                          String url, long begin, long end,
                                          PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException;

    /**
     * Whether end-user response time can be monitored for the entity.
     */
    public boolean isEndUserSupported(AuthzSubject subject,
                                      AppdefEntityID id)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException;

    /**
     * Whether the agent of the resource supports at least one response-time service of it.
     */
    public boolean isAnySupported(AuthzSubject subject, AppdefEntityID id)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException;

    /**
     * Whether some agent supports at least one response-time service of the resource type.
     */
    public boolean isAnySupported(AuthzSubject subject,
                                  AppdefResourceTypeValue type)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException;

    /**
     * Whether response time (endUser true: end-user response time) is enabled for the service.
     */
    public boolean isRtEnabled(AuthzSubject subject, Service service,
                               boolean endUser)
        throws AppdefEntityNotFoundException, PermissionException,
               AgentNotFoundException, PluginException;

    /**
     * Updates the response-time collection of a service from its response-time config (endUser
     * true: the end-user collection).
     */
    public void updateCollection(AuthzSubject subject, AppdefEntityID id,
                                 ConfigResponse config, boolean endUser)
        throws AppdefEntityNotFoundException, PermissionException,
               AgentNotFoundException, PluginException;
}
