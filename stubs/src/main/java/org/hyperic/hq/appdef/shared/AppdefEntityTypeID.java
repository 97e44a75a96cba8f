// Stand-in for the host: the (type, id) key of an inventory resource type.
package org.hyperic.hq.appdef.shared;

public class AppdefEntityTypeID extends AppdefEntityID {
    public AppdefEntityTypeID(int type, Integer id) {
        super(type, id);
    }
}
