// Stand-in for the host: the resource prototype a ProtoCritter names.
package org.hyperic.hq.grouping.prop;

import org.hyperic.hq.authz.server.session.Resource;

public class ProtoCritterProp {
    private final Resource protoType;

    public ProtoCritterProp(Resource protoType) {
        this.protoType = protoType;
    }

    public Resource getProtoType() {
        return protoType;
    }
}
