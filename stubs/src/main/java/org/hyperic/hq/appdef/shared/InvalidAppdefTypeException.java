// Stand-in for the host: an entity type that does not fit the call.
package org.hyperic.hq.appdef.shared;

public class InvalidAppdefTypeException extends Exception {
    public InvalidAppdefTypeException(String message) {
        super(message);
    }
}
