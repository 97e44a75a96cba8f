// Stand-in for the host: one criterion of a criteria-based group.
package org.hyperic.hq.grouping;

import java.util.List;

public interface Critter {
    /** The properties (criterion values) of this critter. */
    List getProps();
}
