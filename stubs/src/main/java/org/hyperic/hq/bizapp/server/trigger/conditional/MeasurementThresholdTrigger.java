// Stand-in for the host: the trigger that fires when a measurement passes a threshold.
package org.hyperic.hq.bizapp.server.trigger.conditional;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.events.AbstractEvent;
import org.hyperic.hq.events.EventTypeException;
import org.hyperic.hq.events.InvalidTriggerDataException;
import org.hyperic.hq.events.server.session.AlertConditionEvaluator;
import org.hyperic.hq.events.shared.AlertConditionValue;
import org.hyperic.hq.events.shared.RegisteredTriggerValue;
import org.hyperic.hq.measurement.ext.MeasurementEvent;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.InvalidOptionException;
import org.hyperic.util.config.InvalidOptionValueException;

public class MeasurementThresholdTrigger implements ConditionalTriggerInterface {
    private Integer measurementID;
    private double threshold;

    public MeasurementThresholdTrigger() {
    }

    public Integer getMeasurementID() {
        return measurementID;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public Class[] getInterestedEventTypes() {
        return new Class[] { MeasurementEvent.class };
    }

    public Integer[] getInterestedInstanceIDs(Class eventClass) {
        return new Integer[] { measurementID };
    }

    public ConfigSchema getConfigSchema() {
        throw new UnsupportedOperationException("MeasurementThresholdTrigger.getConfigSchema");
    }

    public ConfigResponse getConfigResponse(AppdefEntityID id, AlertConditionValue cond)
        throws InvalidOptionException, InvalidOptionValueException
    {
        throw new UnsupportedOperationException("MeasurementThresholdTrigger.getConfigResponse");
    }

    /** The config entries that every measurement condition shares. */
    protected ConfigResponse getSharedConfigResponse(AlertConditionValue cond)
        throws InvalidOptionException, InvalidOptionValueException
    {
        throw new UnsupportedOperationException(
            "MeasurementThresholdTrigger.getSharedConfigResponse");
    }

    /** Reads the measurement id, comparison and threshold from the trigger's config. */
    public void init(RegisteredTriggerValue tval, AlertConditionEvaluator evaluator)
        throws InvalidTriggerDataException
    {
        throw new UnsupportedOperationException("MeasurementThresholdTrigger.init");
    }

    /** Compares a measurement event with the threshold and tells the evaluator. */
    public void processEvent(AbstractEvent event) throws EventTypeException {
        throw new UnsupportedOperationException("MeasurementThresholdTrigger.processEvent");
    }
}
