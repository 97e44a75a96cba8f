/*
 * Derives the response-time views of services from the stored request urls (RtSvcReq) and their
 * stats (RtRequestStat). Each public query fetches stats through the DAO helpers, folds them into
 * RtRequestStatValue rows made by row, addAll, segments, addToSegments or addByType, and returns
 * the slice that page picks. The support checks read each service's merged "responsetime" config,
 * while isRtEnabled and updateCollection go to the service's agent through RtAgentClient. The bean
 * keeps no state: the DAOs come from the EE factory on every use.
 */
package com.pelrazo.hq.rt.server.session;

import com.pelrazo.dao.EEDAOFactory;
import com.pelrazo.hq.dao.RtRequestStatDAO;
import com.pelrazo.hq.dao.RtSvcReqDAO;
import com.pelrazo.hq.rt.shared.RtManagerLocal;
import com.pelrazo.hq.rt.shared.RtManagerUtil;
import com.pelrazo.hq.rt.shared.RtRequestStatValue;
import com.pelrazo.hq.rt.shared.RtSvcReqValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.hyperic.hq.appdef.server.session.AppdefResource;
import org.hyperic.hq.appdef.server.session.ConfigManagerEJBImpl;
import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.appdef.server.session.ServiceManagerEJBImpl;
import org.hyperic.hq.appdef.shared.AgentNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityValue;
import org.hyperic.hq.appdef.shared.AppdefResourceTypeValue;
import org.hyperic.hq.appdef.shared.AppdefResourceValue;
import org.hyperic.hq.appdef.shared.ConfigFetchException;
import org.hyperic.hq.appdef.shared.ServiceNotFoundException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.product.PluginException;
import org.hyperic.hq.rt.RtAgentClient;
import org.hyperic.hq.rt.RtRequestStat;
import org.hyperic.hq.rt.RtSvcReq;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.EncodingException;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

/**
 * Session bean which computes the response-time data of services from what the response-time
 * DAOs store.
 *
 * Performance rows are RtRequestStatValues aggregated over the stats that overlap the range
 * (counts and totals summed, least min, greatest max; a stat with count 0 holds no values). Their
 * id names what a row is for: the service (rtSvcReq then has its svcID), the server, or the
 * request url (rtSvcReq is that request); begin and end time are the row's range.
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
    /** Response-time config keys ("true" turns collection on): of the service, of end users. */
    public static final String SERVICE_RT = "rt.service";
    /**
     * supported counts a key as offered when it is present at all, whatever its value; isRtEnabled
     * needs the exact string "true".
     */
    public static final String END_USER_RT = "rt.enduser";

    public RtManagerEJBImpl() {}

    /**
     * @ejb:interface-method
     */
    public PageList getUrlsForID(AppdefEntityID id) {
        PageList urls = new PageList();
        // Ids that are not services give an empty list rather than an error; the same holds for
        // both getDetailsForID.
        if (id.isService()) {
            for (Iterator i = reqs(id.getId()).iterator(); i.hasNext();) {
                urls.add(((RtSvcReq) i.next()).getUrl());
            }
            Collections.sort(urls);
        }
        return urls;
    }

    /**
     * @ejb:interface-method
     */
    public PageList getDetailsForID(AppdefEntityID id) {
        PageList rows = new PageList();
        if (id.isService()) {
            for (Iterator i = reqs(id.getId()).iterator(); i.hasNext();) {
                // Rows come grouped by url in url order, each url's stats in begin-time order.
                rows.addAll(details((RtSvcReq) i.next()));
            }
        }
        return rows;
    }

    /**
     * @ejb:interface-method
     */
    public PageList getDetailsForID(AppdefEntityID id, String url) {
        PageList rows = new PageList();
        if (id.isService()) {
            RtSvcReq req = svcReqDAO().findByUrlAndSvc(url, id.getId());
            // A url the service does not have gives an empty list.
            if (req != null) {
                rows.addAll(details(req));
            }
        }
        return rows;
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
        // Each server's services, as far as they belong to the parent (e.g. an application's).
        Set parentSvcs = new HashSet(Arrays.asList(parent.getFlattenedServiceIds()));
        // One row per given server, carrying the server's id; only services found both on the
        // server and among the parent's flattened services add their stats, so a server sharing
        // none keeps a row with count 0, total 0 and null min and max.
        List rows = new ArrayList();
        for (Iterator i = servers.iterator(); i.hasNext();) {
            // entityId lets servers arrive as resource values, resources or plain ids.
            AppdefEntityID server = entityId(i.next());
            RtRequestStatValue row = row(server.getId(), begin, end);
            AppdefEntityID[] svcs = new AppdefEntityValue(server, subject).getFlattenedServiceIds();
            for (int j = 0; j < svcs.length; j++) {
                if (parentSvcs.contains(svcs[j])) {
                    addAll(row, stats(svcs[j].getId(), begin, end));
                }
            }
            rows.add(row);
        }
        return page(rows, pc);
    }

    /**
     * @ejb:interface-method
     */
    public PageList getAggPerformanceByService(AuthzSubject subject,
                                               List services, long begin,
                                               long end, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        List rows = new ArrayList();
        for (Iterator i = services.iterator(); i.hasNext();) {
            Integer svc = entityId(i.next()).getId();
            // Rows keep the order of the given list, and a service without stats still gets a row
            // with count 0.
            RtRequestStatValue row = serviceRow(svc, begin, end);
            addAll(row, stats(svc, begin, end));
            rows.add(row);
        }
        return page(rows, pc);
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
        // Per service, one row for each interval of the range.
        List rows = new ArrayList();
        for (Iterator i = services.iterator(); i.hasNext();) {
            Integer svc = entityId(i.next()).getId();
            // Segments are made afresh inside the loop, so each service's rows add only its own
            // stats and all carry its id.
            List segs = segments(begin, end, interval);
            for (Iterator j = segs.iterator(); j.hasNext();) {
                RtRequestStatValue seg = (RtRequestStatValue) j.next();
                seg.setId(svc);
                seg.setRtSvcReq(svcValue(svc));
            }
            // Stats are fetched once for the whole range and placed into the intervals by their
            // begin time.
            addToSegments(segs, begin, interval, stats(svc, begin, end));
            rows.addAll(segs);
        }
        return page(rows, pc);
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
        // One row per request url of the entity's services.
        List rows = new ArrayList();
        AppdefEntityID[] svcs = entity.getFlattenedServiceIds();
        for (int i = 0; i < svcs.length; i++) {
            for (Iterator j = reqs(svcs[i].getId()).iterator(); j.hasNext();) {
                RtSvcReq req = (RtSvcReq) j.next();
                // Here the row id is the request's id, not the service's.
                RtRequestStatValue row = row(req.getId(), begin, end);
                row.setRtSvcReq(svcReqDAO().getRtSvcReqValue(req));
                // Only this url's stats in the range go into its row.
                addAll(row, statDAO().findBySvcIDAndDate(req, new Long(begin), new Long(end)));
                rows.add(row);
            }
        }
        return page(rows, pc);
    }

    /**
     * @ejb:interface-method
     */
    public PageList getSegmentedUrlData(AppdefEntityID[] ids, long begin,
                                        long end, long interval,
                                        PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        // One row per interval of the range, over all urls of the services.
        List segs = segments(begin, end, interval);
        // All ids add into the same segments, so each row sums every service's stats for its
        // interval and carries no id or request value.
        for (int i = 0; i < ids.length; i++) {
            addToSegments(segs, begin, interval, stats(ids[i].getId(), begin, end));
        }
        return page(segs, pc);
    }

    /**
     * @ejb:interface-method
     */
    public PageList getSegmentedUrlData(AppdefEntityValue entity,
                                        List services, long begin, long end,
                                        PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException
    {
        // One row per service type (svcType) found, over all urls of the services.
        Map byType = new TreeMap();
        for (Iterator i = services.iterator(); i.hasNext();) {
            // The TreeMap keeps the rows ordered by svcType; a type that no stat has gets no row,
            // and one type found on several services adds into one row.
            addByType(byType, stats(entityId(i.next()).getId(), begin, end), begin, end);
        }
        return page(new ArrayList(byType.values()), pc);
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
        // The url's stats on each of the entity's services, one row per service type.
        Map byType = new TreeMap();
        AppdefEntityID[] svcs = entity.getFlattenedServiceIds();
        for (int i = 0; i < svcs.length; i++) {
            // Only services that have a request with exactly this url contribute; the others are
            // passed over.
            RtSvcReq req = svcReqDAO().findByUrlAndSvc(url, svcs[i].getId());
            if (req != null) {
                addByType(byType, statDAO().findBySvcIDAndDate(req, new Long(begin), new Long(end)),
                          begin, end);
            }
        }
        RtSvcReqValue urlValue = new RtSvcReqValue();
        urlValue.setUrl(url);
        // All rows share the one RtSvcReqValue instance, which holds only the url.
        for (Iterator i = byType.values().iterator(); i.hasNext();) {
            ((RtRequestStatValue) i.next()).setRtSvcReq(urlValue);
        }
        return byType;
    }

    /**
     * @ejb:interface-method
     */
    public boolean isEndUserSupported(AuthzSubject subject,
                                      AppdefEntityID id)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException
    {
        return supported(subject, id, true);
    }

    /**
     * @ejb:interface-method
     */
    public boolean isAnySupported(AuthzSubject subject, AppdefEntityID id)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException
    {
        return supported(subject, id, false);
    }

    /**
     * @ejb:interface-method
     */
    public boolean isAnySupported(AuthzSubject subject,
                                  AppdefResourceTypeValue type)
        throws AppdefEntityNotFoundException, PermissionException,
               PluginException
    {
        // Response time is collected for services: whether any service of this type is supported.
        if (type.getAppdefType() != AppdefEntityConstants.APPDEF_TYPE_SERVICE) {
            // Types other than service give false without a lookup.
            return false;
        }
        List found = ServiceManagerEJBImpl.getOne().findServicesByType(subject, type.getId());
        for (Iterator i = found.iterator(); i.hasNext();) {
            // Stops at the first service of the type that supported accepts; a type with no
            // services gives false.
            if (supported(subject, ((AppdefResource) i.next()).getEntityId(), false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @ejb:interface-method
     */
    public boolean isRtEnabled(AuthzSubject subject, Service service,
                               boolean endUser)
        throws AppdefEntityNotFoundException, PermissionException,
               AgentNotFoundException, PluginException
    {
        // Asks the service's agent what it was told to collect.
        ConfigResponse collected =
            RtAgentClient.forService(service).getCollection(service.getId(), endUser);
        // No config from the agent counts as disabled, and only the exact value "true" enables, so
        // "TRUE" or "yes" do not.
        return collected != null
            && "true".equals(collected.getValue(endUser ? END_USER_RT : SERVICE_RT));
    }

    /**
     * @ejb:interface-method
     */
    public void updateCollection(AuthzSubject subject, AppdefEntityID id,
                                 ConfigResponse config, boolean endUser)
        throws AppdefEntityNotFoundException, PermissionException,
               AgentNotFoundException, PluginException
    {
        if (!id.isService()) {
            // Checked before anything is resolved, so a platform or server id never reaches an
            // agent.
            throw new ServiceNotFoundException("Not a service: " + id);
        }
        Service service = (Service) new AppdefEntityValue(id, subject).getResourcePOJO();
        RtAgentClient.forService(service).updateCollection(service.getId(), config, endUser);
    }

    private static RtSvcReqDAO svcReqDAO() {
        // Fetched from the factory on each call; nothing is cached in the bean.
        return EEDAOFactory.getEEDAOFactory().getRtSvcReqDAO();
    }

    private static RtRequestStatDAO statDAO() {
        return EEDAOFactory.getEEDAOFactory().getRtRequestStatDAO();
    }

    /** The request urls of a service, by url. */
    private static List reqs(Integer svcId) {
        // Copied before sorting so the collection the DAO returned is left as it was; urls compare
        // with String.compareTo, which is case-sensitive, e.g. "/B" sorts before "/a".
        List reqs = new ArrayList(svcReqDAO().findBySvc(svcId));
        Collections.sort(reqs, new Comparator() {
            public int compare(Object a, Object b) {
                return ((RtSvcReq) a).getUrl().compareTo(((RtSvcReq) b).getUrl());
            }
        });
        return reqs;
    }

    /** Every stat of a request, as values, by begin time. */
    private static List details(RtSvcReq req) {
        List rows = new ArrayList();
        for (Iterator i = statDAO().findBySvcID(req).iterator(); i.hasNext();) {
            rows.add(statDAO().getRtRequestStatValue((RtRequestStat) i.next()));
        }
        // Sorted by the Long begin time so the rows read oldest first.
        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                return ((RtRequestStatValue) a).getBeginTime()
                    .compareTo(((RtRequestStatValue) b).getBeginTime());
            }
        });
        return rows;
    }

    /** The stats of all urls of a service that overlap the range. */
    private static List stats(Integer svcId, long begin, long end) {
        List stats = new ArrayList();
        // Concatenated per url in DAO order and not sorted; callers only sum them or place them by
        // begin time, which needs no order.
        for (Iterator i = svcReqDAO().findBySvc(svcId).iterator(); i.hasNext();) {
            stats.addAll(statDAO().findBySvcIDAndDate((RtSvcReq) i.next(), new Long(begin),
                                                      new Long(end)));
        }
        return stats;
    }

    /** The entity id of a resource value, a resource, or an entity id. */
    private static AppdefEntityID entityId(Object o) {
        if (o instanceof AppdefResourceValue) {
            return ((AppdefResourceValue) o).getEntityId();
        }
        if (o instanceof AppdefResource) {
            return ((AppdefResource) o).getEntityId();
        }
        // Anything else must already be an AppdefEntityID, or the cast throws ClassCastException.
        return (AppdefEntityID) o;
    }

    /** An empty row for the range. */
    private static RtRequestStatValue row(Integer id, long begin, long end) {
        RtRequestStatValue row = new RtRequestStatValue();
        row.setId(id);
        // Count and total start at 0 so addAll can add to them; min and max stay null until the
        // first stat with requests sets them.
        row.setCount(new Integer(0));
        row.setTotal(new Double(0));
        row.setBeginTime(new Long(begin));
        row.setEndTime(new Long(end));
        return row;
    }

    private static RtRequestStatValue serviceRow(Integer svc, long begin, long end) {
        RtRequestStatValue row = row(svc, begin, end);
        row.setRtSvcReq(svcValue(svc));
        return row;
    }

    /** The request value that names a service (no url). */
    private static RtSvcReqValue svcValue(Integer svc) {
        RtSvcReqValue req = new RtSvcReqValue();
        req.setSvcID(svc);
        // An empty url together with a svcID marks a row as a service's total rather than one
        // url's.
        req.setUrl("");
        return req;
    }

    /** Adds the stats into the row; stats without requests hold no values. */
    private static void addAll(RtRequestStatValue row, List stats) {
        for (Iterator i = stats.iterator(); i.hasNext();) {
            RtRequestStat s = (RtRequestStat) i.next();
            // Stats with a null or non-positive count are skipped, so they change neither the sums
            // nor min and max. E.g. a fresh row plus stats (count 3, total 30, min 5, max 15) and
            // (count 1, total 8, min 8, max 8) ends with count 4, total 38, min 5, max 15.
            if (s.getCount() == null || s.getCount().intValue() <= 0) {
                continue;
            }
            row.setCount(new Integer(row.getCount().intValue() + s.getCount().intValue()));
            row.setTotal(new Double(row.getTotal().doubleValue() + s.getTotal().doubleValue()));
            if (row.getMin() == null || s.getMin().doubleValue() < row.getMin().doubleValue()) {
                row.setMin(s.getMin());
            }
            if (row.getMax() == null || s.getMax().doubleValue() > row.getMax().doubleValue()) {
                row.setMax(s.getMax());
            }
        }
    }

    /** Adds the stats into one row per svcType (keyed by it). */
    private static void addByType(Map byType, List stats, long begin, long end) {
        for (Iterator i = stats.iterator(); i.hasNext();) {
            RtRequestStat s = (RtRequestStat) i.next();
            // A row is made the first time a type is seen, with a null id and the whole range.
            RtRequestStatValue row = (RtRequestStatValue) byType.get(s.getSvcType());
            if (row == null) {
                row = row(null, begin, end);
                row.setSvcType(s.getSvcType());
                byType.put(s.getSvcType(), row);
            }
            // Going through addAll keeps its rule of skipping stats without requests.
            addAll(row, Collections.singletonList(s));
        }
    }

    /** Empty rows for the intervals of the range (the last one may be shorter); one if interval <= 0. */
    private static List segments(long begin, long end, long interval) {
        List segs = new ArrayList();
        if (interval <= 0) {
            segs.add(row(null, begin, end));
            return segs;
        }
        // The isEmpty test gives one row even for an empty range, e.g. begin = end = 100 gives a
        // single row from 100 to 100. Otherwise begin 0, end 250, interval 100 gives rows 0-100,
        // 100-200 and 200-250, the last cut at end.
        for (long t = begin; t < end || segs.isEmpty(); t += interval) {
            segs.add(row(null, t, Math.min(t + interval, end)));
        }
        return segs;
    }

    /** Adds each stat into the interval in which it begins (the first for those begun before). */
    private static void addToSegments(List segs, long begin, long interval, List stats) {
        for (Iterator i = stats.iterator(); i.hasNext();) {
            RtRequestStat s = (RtRequestStat) i.next();
            // k counts whole intervals from begin and is then clamped into the list: with begin 0,
            // interval 100 and three segments, a stat at 230 goes to index 2, one at 420 (k 4)
            // also to index 2, and one at -150 (k -1) to index 0; one at -50 gives k 0 since long
            // division truncates toward zero. Clamping to segs.size() - 1 first keeps the int cast
            // in range.
            long k = interval <= 0 ? 0 : (s.getBeginTime().longValue() - begin) / interval;
            int idx = (int) Math.max(0, Math.min(k, segs.size() - 1));
            addAll((RtRequestStatValue) segs.get(idx), Collections.singletonList(s));
        }
    }

    /** The page of rows that pc asks for. */
    private static PageList page(List rows, PageControl pc) {
        // A null control returns every row.
        if (pc == null) {
            pc = PageControl.PAGE_ALL;
        }
        // from is clamped to the row count, and a negative page size means everything from there
        // on; e.g. 25 rows, entity index 20 and page size 10 give rows 20 to 24, with the full
        // count of 25 passed along.
        int from = Math.min(pc.getPageEntityIndex(), rows.size());
        int to = pc.getPagesize() < 0 ? rows.size()
                                      : Math.min(from + pc.getPagesize(), rows.size());
        return new PageList(rows.subList(from, to), rows.size());
    }

    /**
     * Whether one of the entity's services has an agent and a response-time config that offers
     * end-user response time (endUser) or any response time.
     */
    private boolean supported(AuthzSubject subject, AppdefEntityID id, boolean endUser)
        throws AppdefEntityNotFoundException, PermissionException, PluginException {
        // Flattening lets any entity, such as a server or an application, be asked; the answer is
        // true as soon as one of its services qualifies.
        AppdefEntityID[] svcs = new AppdefEntityValue(id, subject).getFlattenedServiceIds();
        for (int i = 0; i < svcs.length; i++) {
            ConfigResponse config;
            try {
                // The agent client is made only to see whether the service has an agent. A service
                // without one, or whose config cannot be fetched, is skipped, while an encoding
                // error ends the whole check as a PluginException.
                RtAgentClient.forService(
                    (Service) new AppdefEntityValue(svcs[i], subject).getResourcePOJO());
                config = ConfigManagerEJBImpl.getOne()
                    .getMergedConfigResponse(subject, "responsetime", svcs[i], true);
            } catch (AgentNotFoundException e) {
                continue;
            } catch (ConfigFetchException e) {
                continue;
            } catch (EncodingException e) {
                throw new PluginException(e.getMessage(), e);
            }
            // End-user response time counts for both questions; plain service response time counts
            // only when endUser is false.
            if (config.getValue(END_USER_RT) != null
                || (!endUser && config.getValue(SERVICE_RT) != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the local RtManager.
     */
    public static RtManagerLocal getOne() {
        // Each call creates a bean through the local home, and any failure comes out unchecked as
        // a SystemException.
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
