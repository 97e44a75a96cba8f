// Stand-in for the host: the empty lather value returned by calls with no result.
package org.hyperic.lather;

public class NullLatherValue extends LatherValue {
    public static final NullLatherValue INSTANCE = new NullLatherValue();

    public NullLatherValue() {
    }
}
