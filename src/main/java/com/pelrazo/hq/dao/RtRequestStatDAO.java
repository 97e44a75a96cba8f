/*
 * Persists response-time request statistics and queries them by request, service and time range.
 * create turns an agent-side RtStat into an RtRequestStat tied to an RtSvcReq that it loads
 * through the shared factory. The range queries return rows whose time span overlaps the requested
 * window. getRtRequestStatValue copies a loaded entity into a value object and relies on
 * RtSvcReqDAO to convert the nested request.
 */
package com.pelrazo.hq.dao;

import com.pelrazo.dao.EEDAOFactory;
import com.pelrazo.hq.rt.shared.RtRequestStatValue;

import java.util.List;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.dao.HibernateDAO;
import org.hyperic.hq.product.RtStat;
import org.hyperic.hq.rt.RtRequestStat;
import org.hyperic.hq.rt.RtSvcReq;

public class RtRequestStatDAO extends HibernateDAO
{

    public RtRequestStatDAO(DAOFactory f) {
        super(RtRequestStat.class, f);
    }

    public RtRequestStat findById(Integer id) {
        return (RtRequestStat) super.findById(id);
    }

    public void save(RtRequestStat entity) {
        super.save(entity);
    }

    public void remove(RtRequestStat entity) {
        super.remove(entity);
    }

    public RtRequestStat create(RtStat rs, Integer rtspk) {
        RtRequestStat r = new RtRequestStat();
        // A stat with no samples stores -1 for min, max and total, so zero-count rows hold a fixed
        // marker instead of the values RtStat reports. Count, begin, end and service type are
        // copied in either case.
        if(rs.getCount() == 0) {
            r.setMin(new Double(-1D));
            r.setMax(new Double(-1D));
            r.setTotal(new Double(-1D));
        } else {
            r.setMin(new Double(rs.getMin()));
            r.setMax(new Double(rs.getMax()));
            r.setTotal(new Double(rs.getTotal()));
        }
        r.setCount(new Integer(rs.getCount()));
        r.setBeginTime(new Long(rs.getBegin()));
        r.setEndTime(new Long(rs.getEnd()));
        r.setSvcType(new Integer(rs.getSvcType()));
        // The parent request is loaded by primary key, and whatever findById returns for that key
        // is stored unchanged.
        RtSvcReq req = EEDAOFactory.getEEDAOFactory().getRtSvcReqDAO().findById(rtspk);
        r.setRtSvcReq(req);
        save(r);
        return r;
    }

    /**
     * Only rs.getId() is read, so rs must already have an id.
     */
    public List findBySvcID(RtSvcReq rs) {
        String sql = "from RtRequestStat where rtSvcReq.id=?";
        return getSession().createQuery(sql).setInteger(0, rs.getId().intValue()).list();
    }

    public List findBySvcIDDateType(RtSvcReq rs, Long begin, Long end, Integer type) {
        String sql = "from RtRequestStat where rtSvcReq.id=? and  endTime>? and beginTime<? and svcType=?";
        // Parameters bind in query order: begin goes to endTime and end goes to beginTime, so a
        // row matches when its range overlaps begin..end. The int type is bound with setLong.
        return getSession().createQuery(sql).setInteger(0, rs.getId().intValue()).setLong(1, begin.longValue()).setLong(2, end.longValue()).setLong(3, type.intValue()).list();
    }

    public List findBySvcIDAndDate(RtSvcReq rs, Long begin, Long end) {
        // Overlap example: with begin=100 and end=200, a row spanning 150..250 matches because
        // 250>100 and 150<200. A row spanning 50..100 does not match because its endTime is not
        // greater than 100.
        String sql = "from RtRequestStat where rtSvcReq.id=? and  endTime>? and beginTime<?";
        return getSession().createQuery(sql).setInteger(0, rs.getId().intValue()).setLong(1, begin.longValue()).setLong(2, end.longValue()).list();
    }

    public List findBySvcAndDate(Integer svcID, Long begin, Long end) {
        // Filters on the request's svcID rather than its id, so the result covers statistics for
        // every request of one service. The join fetch loads each RtSvcReq in the same query.
        String sql = "from RtRequestStat r join fetch rtSvcReq rt  where rt.svcID=? and  r.endTime>? and r.beginTime<?";
        return getSession().createQuery(sql).setInteger(0, svcID.intValue()).setLong(1, begin.longValue()).setLong(2, end.longValue()).list();
    }

    /**
     * The error collection is passed along as is, while the nested request is converted to an
     * RtSvcReqValue.
     */
    public RtRequestStatValue getRtRequestStatValue(RtRequestStat stat) {
        RtRequestStatValue rtRequestStatValue = new RtRequestStatValue();
        rtRequestStatValue.setRtStatErrors(stat.getRtStatErrors());
        rtRequestStatValue.setMin(stat.getMin());
        rtRequestStatValue.setMax(stat.getMax());
        rtRequestStatValue.setTotal(stat.getTotal());
        rtRequestStatValue.setCount(stat.getCount());
        rtRequestStatValue.setBeginTime(stat.getBeginTime());
        rtRequestStatValue.setEndTime(stat.getEndTime());
        rtRequestStatValue.setSvcType(stat.getSvcType());
        rtRequestStatValue.setId(stat.getId());
        // A stat without a request yields a value whose request is null, not a failure.
        if(stat.getRtSvcReq() != null) {
            RtSvcReqDAO dao = EEDAOFactory.getEEDAOFactory().getRtSvcReqDAO();
            rtRequestStatValue.setRtSvcReq(dao.getRtSvcReqValue(stat.getRtSvcReq()));
        } else {
            rtRequestStatValue.setRtSvcReq(null);
        }
        return rtRequestStatValue;
    }
}
