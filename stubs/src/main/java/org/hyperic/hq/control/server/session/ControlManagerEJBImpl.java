// Stand-in for the host: the control manager (runs control actions on resources and groups).
package org.hyperic.hq.control.server.session;

import java.util.Iterator;

import org.hibernate.type.StandardBasicTypes;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.control.shared.ControlManagerLocal;
import org.hyperic.hq.host.HostDb;

/**
 * Hands control actions to the resources' agents, which the stand-in has none of: an action is
 * recorded in the control history (EAM_CONTROL_HISTORY) as in progress. An entity that is not
 * in the inventory fails the action.
 */
public class ControlManagerEJBImpl implements ControlManagerLocal {
    public static final String STATUS_INPROGRESS = "InProgress";

    public static ControlManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ControlManagerLocal.class, new ControlManagerEJBImpl());
    }

    public void doAction(AuthzSubject subject, AppdefEntityID id, String action, String args) {
        if (ResourceManagerEJBImpl.getOne().findResource(id) == null) {
            throw new SystemException(new AppdefEntityNotFoundException("No entity " + id));
        }
        record(null, id, subject, action, args);
    }

    /** Records the action on the group and on each of its members. */
    public void doGroupAction(AuthzSubject subject, AppdefEntityID id, String action, String args,
                              int[] order) {
        ResourceGroup group =
            ResourceGroupManagerEJBImpl.getOne().findResourceGroupById(id.getId());
        if (group == null) {
            throw new SystemException(new AppdefEntityNotFoundException("No group " + id));
        }
        record(null, id, subject, action, args);
        for (Iterator it = ResourceGroupManagerEJBImpl.getOne().getMembers(group).iterator(); it.hasNext(); ) {
            record(group.getId(), new AppdefEntityID((Resource) it.next()), subject, action, args);
        }
    }

    private static void record(Integer groupId, AppdefEntityID id, AuthzSubject subject,
                               String action, String args) {
        HostDb.session().createSQLQuery(
            "insert into EAM_CONTROL_HISTORY (GROUP_ID, ENTITY_TYPE, ENTITY_ID, SUBJECT, ACTION, " +
            "ARGS, STATUS, DATE_SCHEDULED) values (?, ?, ?, ?, ?, ?, ?, ?)")
            .setParameter(0, groupId, StandardBasicTypes.INTEGER)
            .setInteger(1, id.getType())
            .setInteger(2, id.getID())
            .setParameter(3, subject == null ? null : subject.getName(), StandardBasicTypes.STRING)
            .setString(4, action)
            .setParameter(5, args, StandardBasicTypes.STRING)
            .setString(6, STATUS_INPROGRESS)
            .setLong(7, System.currentTimeMillis())
            .executeUpdate();
    }
}
