package com.pelrazo.hq.dao;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.dao.HibernateDAO;
import org.hyperic.hq.rt.RtErrorCode;

public class RtErrorCodeDAO extends HibernateDAO
{

    static Class rtErrorCodeClass;

    public RtErrorCodeDAO(DAOFactory f) {
        // The entity class is resolved by name on first construction and kept in a static field.
        // The check is unsynchronized, so concurrent first calls may each resolve it and store the
        // same Class.
        super(rtErrorCodeClass == null ? (rtErrorCodeClass = classForName("org.hyperic.hq.rt.RtErrorCode")) : rtErrorCodeClass, f);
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
        // Returns null when no row has this code. Hibernate's uniqueResult throws if more than one
        // row matches.
        return (RtErrorCode) getSession().createQuery(sql).setInteger(0, code.intValue()).uniqueResult();
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException c) {
            // The checked lookup failure is rethrown unchecked, with the original as its cause.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(c);
        }
    }
}
