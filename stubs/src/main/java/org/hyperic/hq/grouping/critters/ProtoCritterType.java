// Stand-in for the host: the critter type that matches resources of one prototype.
package org.hyperic.hq.grouping.critters;

import java.util.Collections;
import java.util.List;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.grouping.Critter;
import org.hyperic.hq.grouping.CritterType;
import org.hyperic.hq.grouping.prop.ProtoCritterProp;

public class ProtoCritterType implements CritterType {
    public ProtoCritterType() {
    }

    public boolean isUserVisible() {
        return true;
    }

    /** Matches the resources whose prototype is the given one. */
    public static class ProtoCritter implements Critter {
        private final List props;

        public ProtoCritter(Resource proto) {
            this.props = Collections.singletonList(new ProtoCritterProp(proto));
        }

        public List getProps() {
            return props;
        }
    }
}
