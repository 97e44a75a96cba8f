// Stand-in for the host: the alert manager's local interface.
package org.hyperic.hq.events.shared;

import java.util.List;

import org.hyperic.hibernate.PageInfo;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.shared.PermissionException;

public interface AlertManagerLocal {
    /** The number of alerts of each entity, in the order given. */
    int[] getAlertCount(AppdefEntityID[] ids);

    /** The Alerts visible to the subject within timeRange ms before endTime. */
    List findAlerts(Integer subjectId, int priority, long timeRange, long endTime,
                    boolean inEscalation, boolean notFixed, Integer groupId, PageInfo pageInfo)
        throws PermissionException;
}
