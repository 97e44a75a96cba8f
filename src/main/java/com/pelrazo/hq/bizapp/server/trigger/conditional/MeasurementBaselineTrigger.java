/*
 * Turns a measurement's baseline into an alert threshold and runs the inherited threshold check
 * only once such a threshold exists. At init the configured threshold is read as a percentage, the
 * "option" setting picks the mean, min or max expected value as the base, and the stored baseline,
 * if any, sets the first threshold. Later BaselineChangeEvents for the same measurement recompute
 * the threshold, while other events reach the superclass check only while the enabled flag is set.
 * processEvent does both under one lock, so a recomputation and an evaluation never interleave.
 */
package com.pelrazo.hq.bizapp.server.trigger.conditional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.bizapp.server.trigger.conditional.ConditionalTriggerInterface;
import org.hyperic.hq.bizapp.server.trigger.conditional.MeasurementThresholdTrigger;
import org.hyperic.hq.bizapp.shared.ConditionalTriggerSchema;
import org.hyperic.hq.events.AbstractEvent;
import org.hyperic.hq.events.EventTypeException;
import org.hyperic.hq.events.InvalidTriggerDataException;
import org.hyperic.hq.events.server.session.AlertConditionEvaluator;
import org.hyperic.hq.events.shared.AlertConditionValue;
import org.hyperic.hq.events.shared.RegisteredTriggerValue;
import org.hyperic.hq.measurement.ext.BaselineChangeEvent;
import org.hyperic.hq.measurement.ext.MeasurementEvent;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementManagerEJBImpl;
import org.hyperic.hq.measurement.shared.MeasurementManagerLocal;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.EncodingException;
import org.hyperic.util.config.InvalidOptionException;
import org.hyperic.util.config.InvalidOptionValueException;

/**
 * Trigger used to generate events for Measurement conditions
 */
public class MeasurementBaselineTrigger
    extends MeasurementThresholdTrigger 
{
	
	private Log _log =
        LogFactory.getLog(MeasurementBaselineTrigger.class);

    /**
     * Picks which baseline field feeds the threshold; set by init and used by processEvent, so
     * init must run first.
     */
    private ValOpt baselineOpt = null;
    /**
     * True only once a threshold has been computed from a baseline; cleared when a baseline event
     * lacks the chosen value.
     */
    private boolean enabled = false;
    private final Object lock = new Object();
    
    static {
        // Registers this class in the shared condition-trigger map under key 2, the same value
        // checked in getConfigResponse and passed to getConfigSchema.
        ConditionalTriggerInterface.MAP_COND_TRIGGER.put(
            new Integer(2),
            MeasurementBaselineTrigger.class);
    }

    /**
     * Baseline changes update the threshold; measurement events are checked against it.
     */
    public Class[] getInterestedEventTypes () {
        return new Class[] { MeasurementEvent.class,
                             BaselineChangeEvent.class };
    }

    /**
     * The same measurement ID is returned whichever event class is asked about.
     */
    public Integer[] getInterestedInstanceIDs (Class EventClass) {
        return new Integer[] { getMeasurementID() };
    }
    
    public ConfigSchema getConfigSchema() {
        return ConditionalTriggerSchema.getConfigSchema(2);
    }
    
    public ConfigResponse getConfigResponse(AppdefEntityID id,
                                            AlertConditionValue cond)
        throws InvalidOptionException, InvalidOptionValueException
    {
        if (cond.getType() != 2)
            throw new InvalidOptionValueException("Condition is for Baseline");

        // Starts from the fields shared with the plain threshold trigger and adds only the option
        // that init reads back.
        ConfigResponse resp = super.getSharedConfigResponse(cond);
        
        resp.setValue("option", cond.getOption());
        return resp;
    }

    public void init (RegisteredTriggerValue tval,
                      AlertConditionEvaluator alertConditionEvaluator )
        throws InvalidTriggerDataException
    {
        
        // Comes first because getThreshold and getMeasurementID are read right after it.
        super.init(tval,alertConditionEvaluator);
        
        String sbaselineVal;
        try {
            ConfigResponse triggerData = 
                ConfigResponse.decode(tval.getConfig());
            // get the option
            sbaselineVal = triggerData.getValue("option");
           
        } catch (EncodingException exc) {
            throw new InvalidTriggerDataException(exc);
        }
        
        // A missing option fails init; the message then shows option = 'null'.
        if (sbaselineVal ==null) 
            throw new InvalidTriggerDataException(
                            "option = '" + sbaselineVal + "' ");
        
        // The stored threshold is taken as a percentage and truncated, so 120.9 becomes 120; it is
        // overwritten below once a baseline is found.
        int thresholdPercent = (int)this.getThreshold();
        
        // Throws for any option other than mean, min or max, failing init.
        baselineOpt = getBaselineValType(sbaselineVal,getMeasurementID(), 
                                         thresholdPercent);
        
        MeasurementManagerLocal dmMan = MeasurementManagerEJBImpl.getOne();

        // If the measurement, its baseline or the chosen field is missing, enabled stays false and
        // measurement events are skipped until a BaselineChangeEvent brings a usable value.
        try {
            Baseline baseline = null;
            Measurement meas = dmMan.getMeasurement(getMeasurementID());
            if (meas != null) {
                baseline = meas.getBaseline();
            }
            if (baseline != null) {
                // Wraps the stored baseline in a BaselineChangeEvent so init and live updates
                // share the same calcThreshold path.
                this.setThreshold(baselineOpt.calcThreshold(
                                      new BaselineChangeEvent(getMeasurementID(),
                                            baseline.getMean(),
                                            baseline.getMinExpectedVal(),
                                            baseline.getMaxExpectedVal())));
                enabled = true;
            }
        } catch (InvalidTriggerDataException exc) {
            _log.debug("Baseline not available yet");
        }
    } 
 
    public void processEvent (AbstractEvent e)
        throws EventTypeException
    {
        synchronized (lock) {
            if (e instanceof BaselineChangeEvent) {

                BaselineChangeEvent bce = (BaselineChangeEvent)e;
                // Baseline changes for other measurements leave threshold and flag untouched.
                if (!e.getInstanceId().equals(getMeasurementID()))
                    return;

                try {
                    this.setThreshold(baselineOpt.calcThreshold(bce));
                    enabled = true;
                } catch (InvalidTriggerDataException exc) {
                    // The old threshold stays set but goes unused, because evaluation is gated on
                    // enabled.
                    enabled = false;
                    _log.debug("Baseline not available yet");
                }
            } else {
                // Any other event is evaluated only after a baseline threshold exists.
                if (enabled)
                    super.processEvent(e);
            }
        }
    }

    /**
     * Matches the option string exactly and case-sensitively; a null string would throw
     * NullPointerException, which init avoids by checking first.
     */
    protected ValOpt getBaselineValType(String sBaselineVal, Integer metricId,
                                        int thresholdPercent)
        throws InvalidTriggerDataException
    {
        ValOpt baselineVal = null;
        if (sBaselineVal.equals("mean")) {
            baselineVal = new BaselineValOpt(thresholdPercent);
        } else if (sBaselineVal.equals("min")) {
            baselineVal = new MinValOpt(thresholdPercent);
        } else if (sBaselineVal.equals("max")) {
            baselineVal = new MaxValOpt(thresholdPercent);
        } else {
            throw new InvalidTriggerDataException("Invalid baseline Val Option, '"
                                                  + sBaselineVal + "'");
        }
        return baselineVal;
    }

    /**
     * Scales one baseline field by the configured percentage into an absolute threshold;
     * subclasses throw InvalidTriggerDataException when their field is null, which callers treat
     * as baseline not yet available.
     */
    private abstract class ValOpt {
        int _threshPercent = 100;
        ValOpt(int thresholdPercent)
            throws InvalidTriggerDataException
        {
            _threshPercent = thresholdPercent;
        }

        abstract double calcThreshold(BaselineChangeEvent bce)
            throws InvalidTriggerDataException;
    }

    private class BaselineValOpt extends ValOpt {
        
        public BaselineValOpt(int thresholdPercent)
            throws InvalidTriggerDataException
        {
            super(thresholdPercent);
        }
        
        double calcThreshold(BaselineChangeEvent bce)
            throws InvalidTriggerDataException
        {
            if (bce.getMean() == null) {
                throw new InvalidTriggerDataException("Mean value has not been set" +
                                                      " for " +getMeasurementID());
            }
            // Example: mean 200.0 at threshold 150 gives 200.0 * 150 / 100.0 = 300.0; the
            // arithmetic is in double, so large percentages cannot overflow an int.
            return bce.getMean().doubleValue() * _threshPercent / 100.0;
        }
    }

    private class MinValOpt extends ValOpt {
        public MinValOpt(int thresholdPercent)
            throws InvalidTriggerDataException
        {
            super(thresholdPercent);
        }
        double calcThreshold(BaselineChangeEvent bce)
            throws InvalidTriggerDataException
        {
            if (bce.getMinExpectedVal() == null) {
                throw new InvalidTriggerDataException("Min expected value has not " +
                                                      "been set for " +getMeasurementID());
            }
            // Same scaling on the minimum expected value, e.g. min 40.0 at 50 gives 20.0.
            return bce.getMinExpectedVal().doubleValue() * _threshPercent / 100.0;
        }
    }

    private class MaxValOpt extends ValOpt {
        public MaxValOpt(int thresholdPercent)
            throws InvalidTriggerDataException
        {
            super(thresholdPercent);
        }
        double calcThreshold(BaselineChangeEvent bce)
            throws InvalidTriggerDataException
        {
            if (bce.getMaxExpectedVal() == null) {
                throw new InvalidTriggerDataException("Max expected value has not " +
                                                      "been set for " +getMeasurementID());
            }
            // Same scaling on the maximum expected value, e.g. max 80.0 at 100 stays 80.0.
            return bce.getMaxExpectedVal().doubleValue() * _threshPercent / 100.0;
        }
    }


}
