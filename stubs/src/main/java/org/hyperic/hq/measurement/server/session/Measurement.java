// Stand-in for the host: a measurement (one metric collected for one resource).
package org.hyperic.hq.measurement.server.session;

import java.io.Serializable;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.Resource;

public class Measurement implements Serializable {
    private Integer id;
    private Integer instanceId;
    private MeasurementTemplate template;
    private Resource resource;
    private long interval;
    private boolean enabled;
    private Baseline baseline;

    public Measurement() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public MeasurementTemplate getTemplate() {
        return template;
    }

    public void setTemplate(MeasurementTemplate template) {
        this.template = template;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Baseline getBaseline() {
        return baseline;
    }

    public void setBaseline(Baseline baseline) {
        this.baseline = baseline;
    }

    /** The appdef type of the measured resource. */
    public int getAppdefType() {
        return resource.getResourceType().getAppdefType();
    }

    public AppdefEntityID getEntityId() {
        return new AppdefEntityID(getAppdefType(), getInstanceId());
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Measurement) || id == null) return false;
        return id.equals(((Measurement) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
