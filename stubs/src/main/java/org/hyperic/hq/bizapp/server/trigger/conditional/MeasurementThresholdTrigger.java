// Stand-in for the host: the trigger that fires when a measurement passes a threshold.
package org.hyperic.hq.bizapp.server.trigger.conditional;

import java.util.Arrays;
import java.util.List;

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
import org.hyperic.util.config.EncodingException;
import org.hyperic.util.config.InvalidOptionException;
import org.hyperic.util.config.InvalidOptionValueException;

/**
 * Reads its measurement id, comparator and threshold from the registered trigger's encoded config
 * in init, then on each matching MeasurementEvent calls the evaluator when compare holds. Any
 * event of another type or measurement is refused with EventTypeException. In this stub
 * getConfigSchema and getConfigResponse throw UnsupportedOperationException, unlike the host's
 * trigger, which builds them from the condition.
 */
public class MeasurementThresholdTrigger implements ConditionalTriggerInterface {
    private static final List COMPARATORS = Arrays.asList(new String[] {
        "=", "!=", "<", "<=", ">", ">=" });

    private Integer measurementID;
    private double threshold;
    private String comparator;
    private Integer triggerId;
    private AlertConditionEvaluator evaluator;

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
        if (cond.getMeasurementId() == null) {
            throw new InvalidOptionValueException("The condition names no measurement");
        }
        if (!COMPARATORS.contains(cond.getComparator())) {
            throw new InvalidOptionValueException("Invalid comparator '" + cond.getComparator()
                                                  + "'");
        }
        ConfigResponse resp = new ConfigResponse();
        resp.setValue(CFG_ID, cond.getMeasurementId().toString());
        resp.setValue(CFG_COMPARATOR, cond.getComparator());
        resp.setValue(CFG_THRESHOLD, String.valueOf(cond.getThreshold()));
        return resp;
    }

    /** Reads the measurement id, comparison and threshold from the trigger's config. */
    public void init(RegisteredTriggerValue tval, AlertConditionEvaluator evaluator)
        throws InvalidTriggerDataException
    {
        ConfigResponse cfg;
        try {
            cfg = ConfigResponse.decode(tval.getConfig());
        } catch (EncodingException e) {
            throw new InvalidTriggerDataException(e);
        }
        String id = cfg.getValue(CFG_ID);
        String thresh = cfg.getValue(CFG_THRESHOLD);
        String comp = cfg.getValue(CFG_COMPARATOR);
        if (id == null || thresh == null || !COMPARATORS.contains(comp)) {
            throw new InvalidTriggerDataException("Invalid measurement trigger config " + cfg);
        }
        try {
            measurementID = Integer.valueOf(id);
            threshold = Double.parseDouble(thresh);
        } catch (NumberFormatException e) {
            throw new InvalidTriggerDataException(e);
        }
        comparator = comp;
        triggerId = tval.getId();
        this.evaluator = evaluator;
    }

    /** Compares a measurement event with the threshold and tells the evaluator. */
    public void processEvent(AbstractEvent event) throws EventTypeException {
        if (!(event instanceof MeasurementEvent)
            || !measurementID.equals(event.getInstanceId())) {
            throw new EventTypeException("Not an event of measurement " + measurementID + ": "
                                         + event);
        }
        if (compare(comparator, ((MeasurementEvent) event).getValue().getValue(), threshold)) {
            evaluator.triggerFired(triggerId, event);
        }
    }

    /** Whether value stands to threshold as the comparator says; false for an unknown one. */
    public static boolean compare(String comparator, double value, double threshold) {
        int c = Double.compare(value, threshold);
        switch (comparator.trim()) {
            case "=": return c == 0;
            case "!=": return c != 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            default: return false;
        }
    }
}
