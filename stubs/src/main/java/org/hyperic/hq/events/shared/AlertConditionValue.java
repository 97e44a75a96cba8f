// Stand-in for the host: the value object of an alert condition.
package org.hyperic.hq.events.shared;

import java.io.Serializable;

public class AlertConditionValue implements Serializable {
    private Integer id;
    private int type;
    private String option;

    public AlertConditionValue() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /** The condition type (e.g. 2 for a baseline condition). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    private Integer measurementId;
    private String comparator;
    private double threshold;

    /** The measurement that a measurement condition watches. */
    public Integer getMeasurementId() {
        return measurementId;
    }

    public void setMeasurementId(Integer measurementId) {
        this.measurementId = measurementId;
    }

    /** How a value is compared with the threshold: one of =, !=, <, <=, >, >=. */
    public String getComparator() {
        return comparator;
    }

    public void setComparator(String comparator) {
        this.comparator = comparator;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
}
