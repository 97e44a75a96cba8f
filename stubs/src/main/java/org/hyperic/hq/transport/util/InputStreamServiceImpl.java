// Stand-in for the host: the server's InputStreamService singleton.
package org.hyperic.hq.transport.util;

public class InputStreamServiceImpl implements InputStreamService {
    private static final InputStreamServiceImpl INSTANCE = new InputStreamServiceImpl();

    private InputStreamServiceImpl() {}

    public static InputStreamServiceImpl getInstance() {
        return INSTANCE;
    }
}
