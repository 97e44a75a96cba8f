// Stand-in for the host: a baseline as a value object.
package org.hyperic.hq.measurement.shared;

import java.io.Serializable;

public class BaselineValue implements Serializable {
    private long computeTime;
    private boolean userEntered;
    private Double mean;
    private Double minExpectedValue;
    private Double maxExpectedValue;

    public BaselineValue() {
    }

    public long getComputeTime() {
        return computeTime;
    }

    public void setComputeTime(long computeTime) {
        this.computeTime = computeTime;
    }

    public boolean getUserEntered() {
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

    public Double getMinExpectedValue() {
        return minExpectedValue;
    }

    public void setMinExpectedValue(Double minExpectedValue) {
        this.minExpectedValue = minExpectedValue;
    }

    public Double getMaxExpectedValue() {
        return maxExpectedValue;
    }

    public void setMaxExpectedValue(Double maxExpectedValue) {
        this.maxExpectedValue = maxExpectedValue;
    }
}
