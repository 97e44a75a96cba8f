package com.pelrazo.hq.bizapp.shared;

import java.util.Map;

import javax.ejb.EJBLocalObject;

import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefGroupNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefResourceTypeValue;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

/**
 * RtBossLocal is the business interface concerned with data flow from server to
 * UI.
 */
public interface RtBossLocal
    extends EJBLocalObject
{

    
    /**
     * 
     * Get the URLS for a given entity if it supports end-user responsevtime
     * 
     */
    public PageList getUrlsForID(AppdefEntityID id);

    /**
     * 
     * Get the metrics details for a given entity
     * 
     */
    public PageList getDetailsForID(AppdefEntityID id);

    /**
     * 
     * Get the metrics details for a given entity and url 
     * 
     */
    public PageList getDetailsForID(AppdefEntityID id, String url);

    /**
     * Get the avg metrics of all the services by type
     */
    public PageList getChildPerformanceByType(int sessionId, AppdefEntityID id,
            Integer serviceTypeId, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException;

    /**
     * Given the parent appdefEntity, get the avg metrics of each of its child
     * services.
     */
    public PageList getAllServicePerformance(int sessionId,
            AppdefEntityID parentId, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            AppdefGroupNotFoundException;
    
    /**
     * Given the parent appdefEntity, get the avg metrics of each of its child
     * services.
     */
    public PageList getAllServicePerformance(int sessionId,
            AppdefEntityID parentId, long begin, long end, long interval,
            PageControl pc) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException, AppdefGroupNotFoundException;
    
    /**
     * Get the avg metrics for all the urls given the appdefEntity
     */
    public PageList getAllUrlPerformance(int sessionId, AppdefEntityID id)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException;

    /**
     * Get the avg metrics for all the urls given the appdefEntity
     */
    public PageList getAllUrlPerformance(int sessionId, AppdefEntityID id,
            long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException;

    /**
     * Get the segmented values of application avg responsetime for a given
     * period of time
     */
    public PageList getSegmentedApplicationPerformance(int sessionId,
            AppdefEntityID id) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException;

    /**
     * Get the segmented values of application avg responsetime for a given
     * period of time
     */
    public PageList getSegmentedApplicationPerformance(int sessionId,
            AppdefEntityID id, long begin, long end, long interval,
            PageControl pc) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException;

    /**
     * Get the segmented values of application avg responsetime for a given
     * period of time
     */
    public PageList getSegmentedApplicationPerformance(int sessionId,
            AppdefEntityID id, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException;

    /**
     * 
     * Given the AppdefEntityID, and url get the segmented values of responsetime for
     * a given period of time
     */
    public Map getSegmentedUrlPerformance(int sessionId, AppdefEntityID appId,
            String url, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException;
    
    /**
     * 
     * Given the AppdefEntityID, and url get the segmented values of responsetime for
     * a given period of time
     */
    public Map getSegmentedUrlPerformance(int sessionId, AppdefEntityID appId,
            String url)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException;

    /**
     * Return whether end-user response time plugin is present in the system
     */
    public boolean isEndUserSupported(int sessionId, AppdefEntityID entId)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            PluginException;

    /**
     * Local twin of the remote overload. It runs in the same JVM, so it declares no
     * RemoteException, and its arguments are passed by reference, not serialized.
     */
    public boolean isAnySupported(int sessionId, AppdefEntityID entId)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            PluginException;

    /**
     * The type-keyed variant, with the same local-call rules: no RemoteException and no copying of
     * the AppdefResourceTypeValue argument.
     */
    public boolean isAnySupported(int sessionId,
            AppdefResourceTypeValue appdefType) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException, PluginException;

    /**
     * Checks the resource(server/service) config to determine if end-user
     * plugin monitoring is turned on for the resource
     * 
     * @param sessionId
     *            a Session ID representing the subject
     * @param appdefEnt
     *            EntityID for resource
     * @return true if repsonse time monitoring is enabled
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException
     * @throws AppdefEntityNotFoundException
     * @throws PermissionException
     * @throws AgentNotFoundException
     * @throws PluginException
     */
    public boolean isEndUserEnabled(int sessionId, AppdefEntityID appdefEnt)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            AgentNotFoundException, PluginException;

    /**
     * Checks the resource(server/service) config to determine if the service is enabled
     * 
     * @param sessionId
     *            a Session ID representing the subject
     * @param appdefEnt
     *            EntityID for resource
     * @return true if the service is enabled
     * @throws SessionTimeoutException
     * @throws SessionNotFoundException
     * @throws AppdefEntityNotFoundException
     * @throws PermissionException
     * @throws AgentNotFoundException
     * @throws PluginException
     */
    public boolean isServiceEnabled(int sessionId, AppdefEntityID appdefEnt)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            AgentNotFoundException, PluginException;
}
