// Stand-in for the host: the value form of a group, with its members' entity ids.
package org.hyperic.hq.appdef.shared;

import java.util.ArrayList;
import java.util.List;

public class AppdefGroupValue extends AppdefResourceValue {
    private List appdefGroupEntries = new ArrayList();

    public AppdefGroupValue() {
    }

    /** The members, as AppdefEntityIDs. */
    public List getAppdefGroupEntries() {
        return appdefGroupEntries;
    }

    public void setAppdefGroupEntries(List appdefGroupEntries) {
        this.appdefGroupEntries = appdefGroupEntries;
    }
}
