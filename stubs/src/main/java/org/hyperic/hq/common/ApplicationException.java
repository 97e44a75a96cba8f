// Stand-in for the host: checked failure of an application operation.
package org.hyperic.hq.common;

public class ApplicationException extends Exception {
    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(Throwable cause) {
        super(cause);
    }
}
