// Stand-in for the host: a group was not found.
package org.hyperic.hq.appdef.shared;

public class AppdefGroupNotFoundException extends AppdefEntityNotFoundException {
    public AppdefGroupNotFoundException(String message) {
        super(message);
    }
}
