// Stand-in for the host: a kind of criterion for criteria-based groups.
package org.hyperic.hq.grouping;

public interface CritterType {
    boolean isUserVisible();
}
