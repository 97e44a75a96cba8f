// Stand-in for the host: a resource group with that name already exists.
package org.hyperic.hq.grouping.shared;

public class GroupDuplicateNameException extends Exception {
    public GroupDuplicateNameException(String msg) {
        super(msg);
    }
}
