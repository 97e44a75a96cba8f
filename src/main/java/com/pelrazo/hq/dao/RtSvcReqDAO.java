/*
 * Persists request entities keyed by URL and service id and looks them up by service, by URL, or
 * by both. URL lookups compare against RtSvcReq.truncateUrl of the argument. getRtSvcReqValue
 * converts an entity into the value object used by RtRequestStatDAO.
 */
package com.pelrazo.hq.dao;

import com.pelrazo.hq.rt.shared.RtSvcReqValue;

import java.util.List;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.dao.HibernateDAO;
import org.hyperic.hq.rt.RtSvcReq;

public class RtSvcReqDAO extends HibernateDAO
{

    public RtSvcReqDAO(DAOFactory f) {
        super(RtSvcReq.class, f);
    }

    public RtSvcReq findById(Integer id) {
        return (RtSvcReq) super.findById(id);
    }

    public void save(RtSvcReq entity) {
        super.save(entity);
    }

    public void remove(RtSvcReq entity) {
        super.remove(entity);
    }

    public RtSvcReq create(String url, Integer svcID) {
        RtSvcReq r = new RtSvcReq();
        r.setSvcID(svcID);
        r.setUrl(url);
        save(r);
        return r;
    }

    public List findBySvc(Integer svcID) {
        String sql = "from RtSvcReq where svcID=?";
        return getSession().createQuery(sql).setInteger(0, svcID.intValue()).list();
    }

    public RtSvcReq findByUrlAndSvc(String url, Integer svcID) {
        String sql = "from RtSvcReq where url=? and svcID=?";
        // uniqueResult returns null when no row matches and throws when the url and service pair
        // occurs more than once.
        return (RtSvcReq) getSession().createQuery(sql).setString(0, RtSvcReq.truncateUrl(url)).setInteger(1, svcID.intValue()).uniqueResult();
    }

    public List findByUrl(String url) {
        String sql = "from RtSvcReq where url=?";
        // Unlike findByUrlAndSvc, this returns every service's row for the URL.
        return getSession().createQuery(sql).setString(0, RtSvcReq.truncateUrl(url)).list();
    }

    public RtSvcReqValue getRtSvcReqValue(RtSvcReq req) {
        RtSvcReqValue rtSvcReqValue = new RtSvcReqValue();
        // A null URL becomes an empty string in the value object, while svcID and id are copied as
        // they are.
        rtSvcReqValue.setUrl(req.getUrl() != null ? req.getUrl() : "");
        rtSvcReqValue.setSvcID(req.getSvcID());
        rtSvcReqValue.setId(req.getId());
        return rtSvcReqValue;
    }
}
