// Stand-in for the host: a failure in criteria-based grouping.
package org.hyperic.hq.grouping;

public class GroupException extends Exception {
    public GroupException(String msg) {
        super(msg);
    }
}
