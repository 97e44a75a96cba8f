// Stand-in for the host: a failure reported by a product plugin.
package org.hyperic.hq.product;

public class PluginException extends Exception {
    public PluginException(String msg) {
        super(msg);
    }

    public PluginException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
