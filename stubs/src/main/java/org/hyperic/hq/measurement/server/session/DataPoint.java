// Stand-in for the host: a metric value of one measurement.
package org.hyperic.hq.measurement.server.session;

import java.io.Serializable;

import org.hyperic.hq.product.MetricValue;

public class DataPoint implements Serializable {
    private final Integer metricId;
    private final MetricValue metricValue;

    public DataPoint(Integer metricId, MetricValue metricValue) {
        this.metricId = metricId;
        this.metricValue = metricValue;
    }

    public DataPoint(int metricId, double value, long timestamp) {
        this(new Integer(metricId), new MetricValue(value, timestamp));
    }

    public Integer getMetricId() {
        return metricId;
    }

    public MetricValue getMetricValue() {
        return metricValue;
    }

    public double getValue() {
        return metricValue.getValue();
    }

    public long getTimestamp() {
        return metricValue.getTimestamp();
    }

    public String toString() {
        return "[mid=" + metricId + " " + metricValue + "]";
    }
}
