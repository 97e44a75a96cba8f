package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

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
 * RtBoss is the business interface concerned with data flow from server to
 * UI.
 */
public interface RtBoss
    extends EJBObject
{

    
    /**
     * 
     * Get the URLS for a given entity if it supports end-user responsevtime
     * 
     */
    public PageList getUrlsForID(AppdefEntityID id)
        throws RemoteException;

    /**
     * 
     * Get the metrics details for a given entity
     * 
     */
    public PageList getDetailsForID(AppdefEntityID id)
        throws RemoteException;

    /**
     * 
     * Get the metrics details for a given entity and url 
     * 
     */
    public PageList getDetailsForID(AppdefEntityID id, String url)
        throws RemoteException;

    /**
     * Get the avg metrics of all the services by type
     */
    public PageList getChildPerformanceByType(int sessionId, AppdefEntityID id,
            Integer serviceTypeId, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            RemoteException;

    /**
     * Given the parent appdefEntity, get the avg metrics of each of its child
     * services.
     */
    public PageList getAllServicePerformance(int sessionId,
            AppdefEntityID parentId, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            AppdefGroupNotFoundException, RemoteException;
    
    /**
     * Given the parent appdefEntity, get the avg metrics of each of its child
     * services.
     */
    public PageList getAllServicePerformance(int sessionId,
            AppdefEntityID parentId, long begin, long end, long interval,
            PageControl pc) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException, AppdefGroupNotFoundException, RemoteException;
    
    /**
     * Get the avg metrics for all the urls given the appdefEntity
     */
    public PageList getAllUrlPerformance(int sessionId, AppdefEntityID id)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException, RemoteException;

    /**
     * Get the avg metrics for all the urls given the appdefEntity
     */
    public PageList getAllUrlPerformance(int sessionId, AppdefEntityID id,
            long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException, RemoteException;

    /**
     * Get the segmented values of application avg responsetime for a given
     * period of time
     */
    public PageList getSegmentedApplicationPerformance(int sessionId,
            AppdefEntityID id) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException, RemoteException;

    /**
     * Get the segmented values of application avg responsetime for a given
     * period of time
     */
    public PageList getSegmentedApplicationPerformance(int sessionId,
            AppdefEntityID id, long begin, long end, long interval,
            PageControl pc) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException, RemoteException;

    /**
     * Get the segmented values of application avg responsetime for a given
     * period of time
     */
    public PageList getSegmentedApplicationPerformance(int sessionId,
            AppdefEntityID id, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException, RemoteException;

    /**
     * 
     * Given the AppdefEntityID, and url get the segmented values of responsetime for
     * a given period of time
     */
    public Map getSegmentedUrlPerformance(int sessionId, AppdefEntityID appId,
            String url, long begin, long end, PageControl pc)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException, RemoteException;
    
    
    /**
     * 
     * Given the AppdefEntityID, and url get the segmented values of responsetime for
     * a given period of time
     */
    public Map getSegmentedUrlPerformance(int sessionId, AppdefEntityID appId,
            String url)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException, RemoteException;

    /**
     * Return whether end-user response time plugin is present in the system
     */
    public boolean isEndUserSupported(int sessionId, AppdefEntityID entId)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            PluginException, RemoteException;

    /**
     * Overload keyed by one entity ID; the next one takes a resource type instead. Besides the
     * session, lookup and permission failures, it also declares PluginException. As a remote EJB
     * method, it can throw RemoteException when the call fails in transport or in the container.
     * Callers have to handle that apart from the checked business exceptions.
     */
    public boolean isAnySupported(int sessionId, AppdefEntityID entId)
            throws SessionTimeoutException, SessionNotFoundException,
            AppdefEntityNotFoundException, PermissionException,
            PluginException, RemoteException;

    /**
     * The same check keyed by an AppdefResourceTypeValue, so a caller can ask about a type without
     * choosing an instance. It still declares AppdefEntityNotFoundException and
     * PermissionException, and it still needs a valid sessionId.
     */
    public boolean isAnySupported(int sessionId,
            AppdefResourceTypeValue appdefType) throws SessionTimeoutException,
            SessionNotFoundException, AppdefEntityNotFoundException,
            PermissionException, PluginException, RemoteException;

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
            AgentNotFoundException, PluginException, RemoteException;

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
            AgentNotFoundException, PluginException, RemoteException;
}
