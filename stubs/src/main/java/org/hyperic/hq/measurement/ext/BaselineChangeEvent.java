// Stand-in for the host: event published when a measurement's baseline changes.
package org.hyperic.hq.measurement.ext;

import org.hyperic.hq.events.AbstractEvent;

public class BaselineChangeEvent extends AbstractEvent {
    private final Integer mid;
    private final Double mean;
    private final Double minExpectedVal;
    private final Double maxExpectedVal;

    public BaselineChangeEvent(Integer mid, Double mean, Double minExpectedVal,
                               Double maxExpectedVal) {
        this.mid = mid;
        this.mean = mean;
        this.minExpectedVal = minExpectedVal;
        this.maxExpectedVal = maxExpectedVal;
    }

    /** The measurement id. */
    public Integer getInstanceId() {
        return mid;
    }

    public Double getMean() {
        return mean;
    }

    public Double getMinExpectedVal() {
        return minExpectedVal;
    }

    public Double getMaxExpectedVal() {
        return maxExpectedVal;
    }
}
