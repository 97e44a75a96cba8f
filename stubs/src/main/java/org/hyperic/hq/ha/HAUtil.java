// Stand-in for the host: static access to the registered HAService.
package org.hyperic.hq.ha;

public final class HAUtil {
    private static volatile HAService _service;

    private HAUtil() {}

    public static void setHAService(HAService service) {
        _service = service;
    }

    /** With no HAService registered the server runs standalone, so it is its own master. */
    public static boolean isMasterNode() {
        HAService service = _service;
        return service == null || service.isMasterNode();
    }
}
