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

    /** The number of alerts of each entity's definitions, in the order given. */
    public int[] getAlertCount(AppdefEntityID[] ids) {
        int[] counts = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Number n = (Number) org.hyperic.hq.host.HostDb.session().createQuery(
                "select count(a) from Alert a join a.alertDefinition d join d.resource r" +
                " where r.resourceType.appdefType = ? and r.instanceId = ?")
                .setInteger(0, ids[i].getType()).setInteger(1, ids[i].getID()).uniqueResult();
            counts[i] = n.intValue();
        }
        return counts;
    }

    public List findAlerts(Integer subjectId, int priority, long timeRange, long endTime,
                           boolean inEscalation, boolean notFixed, Integer groupId,
                           PageInfo pageInfo)
        throws PermissionException
    {
        throw new UnsupportedOperationException("AlertManagerEJBImpl.findAlerts");
    }
}
