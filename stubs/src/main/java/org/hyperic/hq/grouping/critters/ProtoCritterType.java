// Stand-in for the host: the critter type that matches resources of one prototype.
package org.hyperic.hq.grouping.critters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.grouping.Critter;
import org.hyperic.hq.grouping.CritterType;
import org.hyperic.hq.grouping.prop.ProtoCritterProp;

public class ProtoCritterType implements CritterType {
    public ProtoCritterType() {
    }

    /**
     * Not one of the host's own user-visible criteria: it is offered by the criteria-based group
     * pages, which list the types that are not user visible and need a ProtoCritter for every
     * compatible group.
     */
    public boolean isUserVisible() {
        return false;
    }

    /**
     * Matches the resources whose prototype is one of its props' prototypes. Stored with a group
     * (hbm/Critter.hbm.xml) as the list of its prototypes.
     */
    public static class ProtoCritter implements Critter {
        private Integer id;
        private List protos = new ArrayList();

        ProtoCritter() {
        }

        public ProtoCritter(Resource proto) {
            this(Collections.singletonList(new ProtoCritterProp(proto)));
        }

        /** A critter with the given ProtoCritterProps. */
        public ProtoCritter(List props) {
            for (Iterator it = props.iterator(); it.hasNext();) {
                protos.add(((ProtoCritterProp) it.next()).getProtoType());
            }
        }

        public List getProps() {
            List props = new ArrayList();
            for (Iterator it = protos.iterator(); it.hasNext();) {
                props.add(new ProtoCritterProp((Resource) it.next()));
            }
            return props;
        }
    }
}
