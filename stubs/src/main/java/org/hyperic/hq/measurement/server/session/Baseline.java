// Stand-in for the host: the baseline (expected mean, min and max) of a measurement.
package org.hyperic.hq.measurement.server.session;

import java.io.Serializable;

public class Baseline implements Serializable {
    private Integer id;
    private Measurement measurement;
    private long computeTime;
    private boolean userEntered;
    private Double mean;
    private Double minExpectedVal;
    private Double maxExpectedVal;

    public Baseline() {
    }

    public Baseline(Measurement measurement, long computeTime, boolean userEntered,
                    Double mean, Double minExpectedVal, Double maxExpectedVal) {
        this.measurement = measurement;
        update(computeTime, userEntered, mean, minExpectedVal, maxExpectedVal);
    }

    public void update(long computeTime, boolean userEntered, Double mean,
                       Double minExpectedVal, Double maxExpectedVal) {
        this.computeTime = computeTime;
        this.userEntered = userEntered;
        this.mean = mean;
        this.minExpectedVal = minExpectedVal;
        this.maxExpectedVal = maxExpectedVal;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public void setMeasurement(Measurement measurement) {
        this.measurement = measurement;
    }

    public long getComputeTime() {
        return computeTime;
    }

    public void setComputeTime(long computeTime) {
        this.computeTime = computeTime;
    }

    public boolean isUserEntered() {
        return userEntered;
    }

    public void setUserEntered(boolean userEntered) {
        this.userEntered = userEntered;
    }

    public Double getMean() {
        return mean;
    }

    public void setMean(Double mean) {
        this.mean = mean;
    }

    public Double getMinExpectedVal() {
        return minExpectedVal;
    }

    public void setMinExpectedVal(Double minExpectedVal) {
        this.minExpectedVal = minExpectedVal;
    }

    public Double getMaxExpectedVal() {
        return maxExpectedVal;
    }

    public void setMaxExpectedVal(Double maxExpectedVal) {
        this.maxExpectedVal = maxExpectedVal;
    }
}
