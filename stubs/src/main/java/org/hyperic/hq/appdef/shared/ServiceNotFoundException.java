// Stand-in for the host: a service was not found.
package org.hyperic.hq.appdef.shared;

public class ServiceNotFoundException extends AppdefEntityNotFoundException {
    public ServiceNotFoundException(String message) {
        super(message);
    }
}
