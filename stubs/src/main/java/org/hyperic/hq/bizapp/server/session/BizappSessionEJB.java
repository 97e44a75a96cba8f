// Stand-in for the host: the base of the bizapp session beans.
package org.hyperic.hq.bizapp.server.session;

import javax.ejb.SessionContext;

import org.hyperic.hq.measurement.server.session.DataManagerEJBImpl;
import org.hyperic.hq.measurement.server.session.MeasurementManagerEJBImpl;
import org.hyperic.hq.measurement.shared.DataManagerLocal;
import org.hyperic.hq.measurement.shared.MeasurementManagerLocal;

public abstract class BizappSessionEJB {
    public void setSessionContext(SessionContext ctx) {
    }

    protected MeasurementManagerLocal getMetricManager() {
        return MeasurementManagerEJBImpl.getOne();
    }

    protected DataManagerLocal getDataMan() {
        return DataManagerEJBImpl.getOne();
    }
}
