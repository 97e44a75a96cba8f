// Stand-in for the host: summary of a measurement's problems.
package org.hyperic.hq.measurement.ext;

import java.io.Serializable;

public class ProblemMetricInfo implements Serializable {
    public ProblemMetricInfo() {
    }
}
