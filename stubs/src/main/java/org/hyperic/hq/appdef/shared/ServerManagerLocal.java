// Stand-in for the host: the server manager.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.appdef.server.session.Server;

public interface ServerManagerLocal {
    Server findServerById(Integer id) throws AppdefEntityNotFoundException;
}
