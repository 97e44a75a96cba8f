// Stand-in for the host: a platform was not found.
package org.hyperic.hq.appdef.shared;

public class PlatformNotFoundException extends AppdefEntityNotFoundException {
    public PlatformNotFoundException(String message) {
        super(message);
    }
}
