// Stand-in for the host: lookup of the measurement manager's local home.
package org.hyperic.hq.measurement.shared;

import javax.naming.NamingException;

import org.hyperic.hq.measurement.server.session.MeasurementManagerEJBImpl;

public class MeasurementManagerUtil {
    private MeasurementManagerUtil() {
    }

    public static MeasurementManagerLocalHome getLocalHome() throws NamingException {
        return new MeasurementManagerLocalHome() {
            public MeasurementManagerLocal create() {
                return MeasurementManagerEJBImpl.getOne();
            }
        };
    }
}
