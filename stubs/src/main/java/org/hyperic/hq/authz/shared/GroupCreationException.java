// Stand-in for the host: a resource group cannot be created as asked.
package org.hyperic.hq.authz.shared;

public class GroupCreationException extends Exception {
    public GroupCreationException(String msg) {
        super(msg);
    }
}
