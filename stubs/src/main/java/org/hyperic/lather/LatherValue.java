// Stand-in for the host: the base of the values passed in agent (lather) calls.
package org.hyperic.lather;

import java.io.Serializable;

public class LatherValue implements Serializable {
    public LatherValue() {
    }
}
