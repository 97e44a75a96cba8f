// Stand-in for the host: the template a measurement is made from.
package org.hyperic.hq.measurement.server.session;

import java.io.Serializable;

public class MeasurementTemplate implements Serializable {
    private Integer id;
    private String alias;
    private String units;

    public MeasurementTemplate() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
