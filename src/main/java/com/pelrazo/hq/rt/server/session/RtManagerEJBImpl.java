package com.pelrazo.hq.rt.server.session;

import com.pelrazo.hq.rt.shared.RtManagerLocal;
import com.pelrazo.hq.rt.shared.RtManagerUtil;

import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityValue;
import org.hyperic.hq.appdef.shared.AppdefResourceTypeValue;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.product.PluginException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

/**
 * Session bean which computes the response-time data of services from what the response-time
 * DAOs store.
 *
 * @ejb:bean name="RtManager"
 *      jndi-name="ejb/rt/RtManager"
 *      local-jndi-name="LocalRtManager"
 *      view-type="local"
 *      type="Stateless"
 *
 * @ejb:transaction type="REQUIRED"
 */
public class RtManagerEJBImpl implements SessionBean {

    public RtManagerEJBImpl() {}

    /**
     * @ejb:interface-method
     */
    public PageList getUrlsForID(AppdefEntityID id) {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getUrlsForID");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getDetailsForID(AppdefEntityID id) {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getDetailsForID");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getDetailsForID(AppdefEntityID id, String url) {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getDetailsForID");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getAggPerformanceByServer(AuthzSubject subject,
                                              AppdefEntityValue parent,
                                              List servers, long begin,
                                              long end, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getAggPerformanceByServer");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getAggPerformanceByService(AuthzSubject subject,
                                               List services, long begin,
                                               long end, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getAggPerformanceByService");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getAggPerformanceByService(AuthzSubject subject,
                                               List services, long begin,
                                               long end, long interval,
                                               PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getAggPerformanceByService");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getServicesPerformance(AuthzSubject subject,
                                           AppdefEntityValue entity,
                                           long begin, long end,
                                           PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getServicesPerformance");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getSegmentedUrlData(AppdefEntityID[] ids, long begin,
                                        long end, long interval,
                                        PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getSegmentedUrlData");
    }

    /**
     * @ejb:interface-method
     */
    public PageList getSegmentedUrlData(AppdefEntityValue entity,
                                        List services, long begin, long end,
                                        PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getSegmentedUrlData");
    }

    /**
     * @ejb:interface-method
     */
    public Map getSegmentedUrlPerformance(AuthzSubject subject,
                                          AppdefEntityValue entity,
                                          String url, long begin, long end,
                                          PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.getSegmentedUrlPerformance");
    }

    /**
     * @ejb:interface-method
     */
    public boolean isEndUserSupported(AuthzSubject subject,
                                      AppdefEntityID id)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.isEndUserSupported");
    }

    /**
     * @ejb:interface-method
     */
    public boolean isAnySupported(AuthzSubject subject, AppdefEntityID id)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.isAnySupported");
    }

    /**
     * @ejb:interface-method
     */
    public boolean isAnySupported(AuthzSubject subject,
                                  AppdefResourceTypeValue type)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.isAnySupported");
    }

    /**
     * @ejb:interface-method
     */
    public boolean isRtEnabled(AuthzSubject subject, Service service,
                               boolean endUser)
        throws AppdefEntityNotFoundException, PermissionException,
               AgentNotFoundException, PluginException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.isRtEnabled");
    }

    /**
     * @ejb:interface-method
     */
    public void updateCollection(AuthzSubject subject, AppdefEntityID id,
                                 ConfigResponse config, boolean endUser)
        throws AppdefEntityNotFoundException, PermissionException,
               AgentNotFoundException, PluginException
    {
        throw new UnsupportedOperationException("RtManagerEJBImpl.updateCollection");
    }

    /**
     * Returns the local RtManager.
     */
    public static RtManagerLocal getOne() {
        try {
            return RtManagerUtil.getLocalHome().create();
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * @ejb:create-method
     */
    public void ejbCreate() throws CreateException {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void setSessionContext(SessionContext ctx) {}
}
