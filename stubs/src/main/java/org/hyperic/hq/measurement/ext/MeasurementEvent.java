// Stand-in for the host: event carrying a new value of a measurement.
package org.hyperic.hq.measurement.ext;

import org.hyperic.hq.events.AbstractEvent;
import org.hyperic.hq.product.MetricValue;

public class MeasurementEvent extends AbstractEvent {
    private final Integer mid;
    private final MetricValue value;

    public MeasurementEvent(Integer mid, MetricValue value) {
        this.mid = mid;
        this.value = value;
    }

    /** The measurement id. */
    public Integer getInstanceId() {
        return mid;
    }

    /** The value's timestamp. */
    public long getTimestamp() {
        return value.getTimestamp();
    }

    public MetricValue getValue() {
        return value;
    }

    public String toString() {
        return "MeasurementEvent[mid=" + mid + " " + value + "]";
    }
}
