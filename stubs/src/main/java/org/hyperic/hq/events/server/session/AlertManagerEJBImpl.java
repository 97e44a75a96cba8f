// Stand-in for the host: the alert manager.
package org.hyperic.hq.events.server.session;

import java.util.List;

import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.events.shared.AlertManagerLocal;

public class AlertManagerEJBImpl implements AlertManagerLocal {
    public static AlertManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AlertManagerLocal.class, new AlertManagerEJBImpl());
    }

    public int[] getAlertCount(AppdefEntityID[] ids) {
        throw new UnsupportedOperationException("AlertManagerEJBImpl.getAlertCount");
    }

    public List findAlerts(Integer subjectId, int priority, long timeRange, long endTime,
                           boolean inEscalation, boolean notFixed, Integer groupId,
                           PageInfo pageInfo)
        throws PermissionException
    {
        throw new UnsupportedOperationException("AlertManagerEJBImpl.findAlerts");
    }
}
