// Stand-in for the host: an entity's configuration could not be fetched.
package org.hyperic.hq.appdef.shared;

public class ConfigFetchException extends Exception {
    public ConfigFetchException(String message) {
        super(message);
    }
}
