// Stand-in for the host: unchecked failure of the server's machinery.
package org.hyperic.hq.common;

public class SystemException extends RuntimeException {
    public SystemException(Throwable cause) {
        super(cause);
    }
}
