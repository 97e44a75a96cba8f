// Stand-in for the host: the count of one kind of problem for a measurement.
package org.hyperic.hq.measurement.ext;

import java.io.Serializable;

public class ProblemCount implements Serializable {
    private Integer metricId;
    private int problemType;

    public ProblemCount() {
    }

    public Integer getMetricId() {
        return metricId;
    }

    public void setMetricId(Integer metricId) {
        this.metricId = metricId;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }
}
