// Stand-in for the host: an inventory entity was not found.
package org.hyperic.hq.appdef.shared;

public class AppdefEntityNotFoundException extends Exception {
    public AppdefEntityNotFoundException(String message) {
        super(message);
    }
}
