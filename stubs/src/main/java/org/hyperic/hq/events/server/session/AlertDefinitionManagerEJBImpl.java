// Stand-in for the host: the alert definition manager.
package org.hyperic.hq.events.server.session;

import java.util.Iterator;
import java.util.List;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.events.shared.AlertDefinitionManagerLocal;
import org.hyperic.hq.host.HostDb;

public class AlertDefinitionManagerEJBImpl implements AlertDefinitionManagerLocal {
    public static AlertDefinitionManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(AlertDefinitionManagerLocal.class,
                                              new AlertDefinitionManagerEJBImpl());
    }

    public List findAlertDefinitions(AuthzSubject subject, Resource resource) {
        return HostDb.session().createQuery("from AlertDefinition where resource = ? order by id")
            .setEntity(0, resource).list();
    }

    public void updateAlertDefinitionsEnable(AuthzSubject subject, List defs, boolean enable) {
        for (Iterator it = defs.iterator(); it.hasNext(); ) {
            AlertDefinition def = (AlertDefinition) HostDb.session()
                .get(AlertDefinition.class, ((AlertDefinition) it.next()).getId());
            def.setEnabled(enable);
        }
    }
}
