package com.pelrazo.hq.measurement.server.session;

import com.pelrazo.hq.measurement.shared.ProblemMetricManagerLocal;
import com.pelrazo.hq.measurement.shared.ProblemMetricManagerUtil;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementDAO;
import org.hyperic.hq.measurement.server.session.MetricProblemDAO;
import org.hyperic.hq.product.MetricValue;

/**
 * Session bean which records metric problems: metric values found out of the bounds of their
 * baseline.
 *
 * @ejb:bean name="ProblemMetricManager"
 *      jndi-name="ejb/measurement/ProblemMetricManager"
 *      local-jndi-name="LocalProblemMetricManager"
 *      view-type="local"
 *      type="Stateless"
 *
 * @ejb:transaction type="REQUIRED"
 */
public class ProblemMetricManagerEJBImpl implements SessionBean {

    public ProblemMetricManagerEJBImpl() {}

    /**
     * Records a metric problem of the given type for the measurement at the value's timestamp.
     *
     * @ejb:interface-method
     */
    public void processMetricValue(Integer metricId, MetricValue mval,
                                   int problemType)
    {
        Measurement m =
            new MeasurementDAO(DAOFactory.getDAOFactory()).findById(metricId);
        MetricProblemDAO dao = new MetricProblemDAO(DAOFactory.getDAOFactory());

        // A value is recorded once per measurement and timestamp.
        if (dao.findByIdAndTimestamp(m, mval.getTimestamp()) == null) {
            dao.create(m, mval.getTimestamp(), problemType, null);
        }
    }

    /**
     * Returns the local ProblemMetricManager.
     */
    public static ProblemMetricManagerLocal getOne() {
        try {
            return ProblemMetricManagerUtil.getLocalHome().create();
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
