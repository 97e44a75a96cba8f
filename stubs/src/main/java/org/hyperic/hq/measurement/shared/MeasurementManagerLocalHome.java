// Stand-in for the host: the measurement manager's local home.
package org.hyperic.hq.measurement.shared;

import javax.ejb.CreateException;

public interface MeasurementManagerLocalHome {
    MeasurementManagerLocal create() throws CreateException;
}
