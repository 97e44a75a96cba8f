package com.pelrazo.hq.bizapp.server.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import com.pelrazo.hq.measurement.server.session.OOBAnalyzerWrapper;

import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.measurement.server.session.MeasurementStartupListener;

/**
 * The boss of metric problems. Its startup hooks the out-of-bounds analyzer into the host's
 * metric data path.
 *
 * @ejb:bean name="ProblemBoss"
 *      jndi-name="ejb/bizapp/ProblemBoss"
 *      local-jndi-name="LocalProblemBoss"
 *      view-type="both"
 *      type="Stateless"
 *
 * @ejb:transaction type="REQUIRED"
 */
public class ProblemBossEJBImpl implements SessionBean
{
    public ProblemBossEJBImpl() {}

    /**
     * Registers the out-of-bounds analyzer (OOBAnalyzerWrapper) with the host, so the metric
     * values that the host stores pass through it.
     *
     * @ejb:interface-method
     */
    public void startup() {
        MeasurementStartupListener.setAnalyzer(new OOBAnalyzerWrapper());
    }

    /**
     * Returns a ProblemBoss bean set up as the container sets it up; its callers hold it as the
     * bean class itself.
     */
    public static ProblemBossEJBImpl getOne() {
        try {
            ProblemBossEJBImpl boss = new ProblemBossEJBImpl();
            boss.ejbCreate();
            return boss;
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * @ejb:create-method
     */
    public void ejbCreate() throws CreateException {}
    public void ejbActivate() throws EJBException, RemoteException {}
    public void ejbPassivate() throws EJBException, RemoteException {}
    public void ejbRemove() throws EJBException, RemoteException {}
    public void setSessionContext(SessionContext ctx) {}
}
