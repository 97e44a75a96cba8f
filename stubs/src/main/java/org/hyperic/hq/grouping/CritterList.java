// Stand-in for the host: the criteria of a group, matched all together or any one.
package org.hyperic.hq.grouping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CritterList {
    private final List critters;
    private final boolean any;

    public CritterList(List critters, boolean any) {
        this.critters = Collections.unmodifiableList(new ArrayList(critters));
        this.any = any;
    }

    /** The Critters, in order. */
    public List getCritters() {
        return critters;
    }

    /** True if a resource matching any one critter matches; false if it must match all. */
    public boolean isAny() {
        return any;
    }
}
