// Stand-in for the host: resources of incompatible types were mixed.
package org.hyperic.hq.appdef.shared;

public class AppdefCompatException extends Exception {
    public AppdefCompatException(String message) {
        super(message);
    }
}
