// Stand-in for the host: an availability value with the time its state began.
package org.hyperic.hq.product;

public class AvailabilityMetricValue extends MetricValue {
    private long startTime;

    public AvailabilityMetricValue(double value, long startTime, long timestamp) {
        super(value, timestamp);
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
