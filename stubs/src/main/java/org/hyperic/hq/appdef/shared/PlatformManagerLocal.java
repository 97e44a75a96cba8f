// Stand-in for the host: the platform manager.
package org.hyperic.hq.appdef.shared;

import org.hyperic.hq.appdef.server.session.Platform;

public interface PlatformManagerLocal {
    Platform findPlatformById(Integer id) throws PlatformNotFoundException;

    Integer getPlatformIdByServer(Integer serverId) throws PlatformNotFoundException;

    Integer getPlatformIdByService(Integer serviceId) throws PlatformNotFoundException;
}
