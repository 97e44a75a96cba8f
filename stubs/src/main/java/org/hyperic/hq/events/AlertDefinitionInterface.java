// Stand-in for the host: an alert definition, as actions see it.
package org.hyperic.hq.events;

import org.hyperic.hq.authz.server.session.Resource;

public interface AlertDefinitionInterface {
    String getName();

    String getDescription();

    int getPriority();

    Resource getResource();
}
