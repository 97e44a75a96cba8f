/*
 * Stores and looks up RtErrorCode entities through the inherited Hibernate session, adding typed
 * wrappers for lookup, save and remove, a creator that saves immediately, and a lookup by numeric
 * code.
 */
package com.pelrazo.hq.dao;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.dao.HibernateDAO;
import org.hyperic.hq.rt.RtErrorCode;

public class RtErrorCodeDAO extends HibernateDAO
{

    public RtErrorCodeDAO(DAOFactory f) {
        super(RtErrorCode.class, f);
    }

    public RtErrorCode findById(Integer id) {
        return (RtErrorCode) super.findById(id);
    }

    public void save(RtErrorCode entity) {
        super.save(entity);
    }

    public void remove(RtErrorCode entity) {
        super.remove(entity);
    }

    public RtErrorCode create(Integer err, String desc) {
        RtErrorCode e = new RtErrorCode();
        e.setCode(err);
        e.setDesc(desc);
        save(e);
        return e;
    }

    public RtErrorCode findByErrorCode(Integer code) {
        String sql = "from RtErrorCode where code=?";
        // uniqueResult yields null when no row has the code and throws when more than one row
        // matches.
        return (RtErrorCode) getSession().createQuery(sql).setInteger(0, code.intValue()).uniqueResult();
    }
}
