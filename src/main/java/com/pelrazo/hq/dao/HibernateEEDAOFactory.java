/*
 * Supplies one shared factory, built when the class loads and returned by getEEInstance, whose
 * getters each construct a DAO for baselines or response-time records. Each getter passes the
 * factory itself to the new DAO's constructor.
 */
package com.pelrazo.hq.dao;

import com.pelrazo.dao.EEDAOFactory;

import org.hyperic.hq.measurement.server.session.BaselineDAO;

public class HibernateEEDAOFactory extends EEDAOFactory
{

    private static HibernateEEDAOFactory singleton;
    
    static {
        singleton = new HibernateEEDAOFactory();
    }

    public HibernateEEDAOFactory() {}

    public static HibernateEEDAOFactory getEEInstance() {
        return singleton;
    }

    public BaselineDAO getBaselineDAO() {
        // Each call returns a new DAO object; nothing is cached between calls.
        return new BaselineDAO(this);
    }

    public RtStatErrorDAO getRtStatErrorDAO() {
        return new RtStatErrorDAO(this);
    }

    public RtSvcReqDAO getRtSvcReqDAO() {
        return new RtSvcReqDAO(this);
    }

    public RtErrorCodeDAO getRtErrorCodeDAO() {
        return new RtErrorCodeDAO(this);
    }

    public RtRequestStatDAO getRtRequestStatDAO() {
        return new RtRequestStatDAO(this);
    }
}
