// Stand-in for the host: the alert manager.
package org.hyperic.hq.events.server.session;

import java.util.List;

import org.hibernate.Query;
import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.events.shared.AlertManagerLocal;
import org.hyperic.hq.host.HostDb;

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
        if (inEscalation) {
            // the stand-in keeps no escalation state
            throw new UnsupportedOperationException("AlertManagerEJBImpl.findAlerts in escalation");
        }
        // the stand-in keeps no per-subject visibility: every alert is visible
        String hql = "select a from Alert a join a.alertDefinition d"
            + " where a.ctime between ? and ? and d.priority >= ?"
            + (notFixed ? " and a.fixed = ?" : "")
            + (groupId != null ? " and d.resource in (select m from ResourceGroup g"
                                 + " join g.members m where g.id = ?)" : "")
            + " order by a." + (pageInfo.getSort() instanceof AlertSortField
                                ? ((AlertSortField) pageInfo.getSort()).getField() : "ctime")
            + (pageInfo.isAscending() ? " asc" : " desc");
        Query q = HostDb.session().createQuery(hql)
            .setLong(0, endTime - timeRange).setLong(1, endTime).setInteger(2, priority);
        int n = 3;
        if (notFixed) {
            q.setBoolean(n++, false);
        }
        if (groupId != null) {
            q.setInteger(n++, groupId.intValue());
        }
        if (!pageInfo.isAll()) {
            q.setFirstResult(pageInfo.getPageNum() * pageInfo.getPageSize())
             .setMaxResults(pageInfo.getPageSize());
        }
        return q.list();
    }
}
