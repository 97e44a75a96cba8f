// Stand-in for the host: summary of a resource's problems.
package org.hyperic.hq.measurement.ext;

import java.io.Serializable;

public class ProblemResourceInfo implements Serializable {
    public ProblemResourceInfo() {
    }
}
