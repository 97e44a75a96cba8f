// Stand-in for the host: the value object of a registered trigger, with its encoded config.
package org.hyperic.hq.events.shared;

import java.io.Serializable;

public class RegisteredTriggerValue implements Serializable {
    private Integer id;
    private byte[] config;

    public RegisteredTriggerValue() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /** The trigger's ConfigResponse, encoded. */
    public byte[] getConfig() {
        return config;
    }

    public void setConfig(byte[] config) {
        this.config = config;
    }
}
