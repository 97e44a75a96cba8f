// Stand-in for the host: a measurement that does not exist.
package org.hyperic.hq.measurement;

public class MeasurementNotFoundException extends Exception {
    public MeasurementNotFoundException(String msg) {
        super(msg);
    }
}
