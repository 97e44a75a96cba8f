// Stand-in for the host: the alert definition manager's local interface.
package org.hyperic.hq.events.shared;

import java.util.List;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;

public interface AlertDefinitionManagerLocal {
    /** The AlertDefinitions of the resource. */
    List findAlertDefinitions(AuthzSubject subject, Resource resource);

    /** Turns the given AlertDefinitions on or off. */
    void updateAlertDefinitionsEnable(AuthzSubject subject, List defs, boolean enable);
}
