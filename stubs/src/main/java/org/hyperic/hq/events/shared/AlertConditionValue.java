// Stand-in for the host: the value object of an alert condition.
package org.hyperic.hq.events.shared;

import java.io.Serializable;

public class AlertConditionValue implements Serializable {
    private Integer id;
    private int type;
    private String option;

    public AlertConditionValue() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /** The condition type (e.g. 2 for a baseline condition). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
