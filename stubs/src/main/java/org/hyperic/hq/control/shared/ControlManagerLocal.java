// Stand-in for the host: the control manager's local interface.
package org.hyperic.hq.control.shared;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;

public interface ControlManagerLocal {
    void doAction(AuthzSubject subject, AppdefEntityID id, String action, String args);

    void doGroupAction(AuthzSubject subject, AppdefEntityID id, String action, String args,
                       int[] order);
}
