// Stand-in for the host: the control manager (runs control actions on resources and groups).
package org.hyperic.hq.control.server.session;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.control.shared.ControlManagerLocal;

public class ControlManagerEJBImpl implements ControlManagerLocal {
    public static ControlManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ControlManagerLocal.class, new ControlManagerEJBImpl());
    }

    public void doAction(AuthzSubject subject, AppdefEntityID id, String action, String args) {
        throw new UnsupportedOperationException("ControlManagerEJBImpl.doAction");
    }

    public void doGroupAction(AuthzSubject subject, AppdefEntityID id, String action, String args,
                              int[] order) {
        throw new UnsupportedOperationException("ControlManagerEJBImpl.doGroupAction");
    }
}
