/*
 * Records per-error counts against a request statistic. create resolves the numeric error code and
 * the parent statistic through the shared factory's other DAOs before it saves the new
 * RtStatError.
 */
package com.pelrazo.hq.dao;

import com.pelrazo.dao.EEDAOFactory;

import org.hibernate.ObjectNotFoundException;
import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.dao.HibernateDAO;
import org.hyperic.hq.rt.RtErrorCode;
import org.hyperic.hq.rt.RtRequestStat;
import org.hyperic.hq.rt.RtStatError;

public class RtStatErrorDAO extends HibernateDAO
{

    public RtStatErrorDAO(DAOFactory f) {
        super(RtStatError.class, f);
    }

    public RtStatError findById(Integer id) {
        return (RtStatError) super.findById(id);
    }

    public void save(RtStatError entity) {
        super.save(entity);
    }

    public void remove(RtStatError entity) {
        super.remove(entity);
    }

    public RtStatError create(Integer code, Integer count, Integer statPK) {
        RtStatError r = new RtStatError();
        r.setErrorCount(count);
        RtErrorCodeDAO rtErrorDAO = EEDAOFactory.getEEDAOFactory().getRtErrorCodeDAO();
        RtErrorCode errorCode = rtErrorDAO.findByErrorCode(code);
        // An unknown code stops creation with ObjectNotFoundException before anything is saved.
        // The statistic is not checked, and whatever findById returns for statPK is stored.
        if(errorCode == null)
            throw new ObjectNotFoundException(code, "RtErrorCode not found: " + code);
        r.setRtErrorCode(errorCode);
        RtRequestStatDAO rtStatDAO = EEDAOFactory.getEEDAOFactory().getRtRequestStatDAO();
        RtRequestStat requestStat = rtStatDAO.findById(statPK);
        r.setRtRequestStat(requestStat);
        save(r);
        return r;
    }
}
