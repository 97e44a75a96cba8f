// Stand-in for the host: an operation refused by a listener.
package org.hyperic.hq.common;

public class VetoException extends Exception {
    public VetoException(String message) {
        super(message);
    }
}
