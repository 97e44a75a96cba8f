// Stand-in for the host: thrown when a config could not be encoded or decoded.
package org.hyperic.util.config;

public class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncodingException(Throwable cause) {
        super(cause);
    }
}
