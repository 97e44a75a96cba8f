/*
 * Drives the baseline trigger as the alert engine does. The class registered for condition type 2
 * is instantiated and configured from the trigger's own encoded config, then inited with an
 * evaluator that appends each fired event's value to fired. Each test feeds measurement and
 * baseline change events into processEvent and compares fired with what the percentage threshold
 * predicts. JUnit makes a new instance per test, so fired starts empty each time.
 */
package com.pelrazo.hq.bizapp.server.trigger.conditional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.bizapp.server.trigger.conditional.ConditionalTriggerInterface;
import org.hyperic.hq.events.AbstractEvent;
import org.hyperic.hq.events.InvalidTriggerDataException;
import org.hyperic.hq.events.server.session.AlertConditionEvaluator;
import org.hyperic.hq.events.shared.AlertConditionValue;
import org.hyperic.hq.events.shared.RegisteredTriggerValue;
import org.hyperic.hq.measurement.ext.BaselineChangeEvent;
import org.hyperic.hq.measurement.ext.MeasurementEvent;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.util.config.InvalidOptionValueException;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

/** The trigger as the host's alert engine makes and feeds it. */
public class MeasurementBaselineTriggerTest {
    /** Values of the measurement events that fired, in order. */
    private final List<Double> fired = new ArrayList<Double>();

    @BeforeClass
    public static void start() throws Exception {
        HostFixture.boot();
        // Class.forName initializes the trigger class, so its static initializers have run before
        // trigger() looks up condition type 2 in MAP_COND_TRIGGER.
        Class.forName(MeasurementBaselineTrigger.class.getName());
    }

    /**
     * The threshold is a percentage of the baseline figure that option names; the tests use mean,
     * min and max.
     */
    private static AlertConditionValue cond(int type, Integer mid, String comp, double pct,
                                            String option) {
        AlertConditionValue c = new AlertConditionValue();
        c.setType(type);
        c.setMeasurementId(mid);
        c.setComparator(comp);
        c.setThreshold(pct);
        c.setOption(option);
        return c;
    }

    /** A trigger for condition type 2 made, configured and inited as the alert engine does. */
    private ConditionalTriggerInterface trigger(AlertConditionValue cond) throws Exception {
        Class c = (Class) ConditionalTriggerInterface.MAP_COND_TRIGGER.get(new Integer(2));
        MeasurementBaselineTrigger t = (MeasurementBaselineTrigger) c.newInstance();
        RegisteredTriggerValue tval = new RegisteredTriggerValue();
        tval.setId(new Integer(7));
        // Encoding the config from the trigger's own getConfigResponse means init reads exactly
        // the form the trigger writes; bad conditions make trigger() throw, as the last test
        // checks.
        tval.setConfig(t.getConfigResponse(new AppdefEntityID(1, 1), cond).encode());
        t.init(tval, new AlertConditionEvaluator() {
            public void triggerFired(Integer triggerId, AbstractEvent e) {
                // Id 7 is the one set on tval above, so a fire reporting any other id fails.
                assertEquals(new Integer(7), triggerId);
                fired.add(((MeasurementEvent) e).getValue().getValue());
            }
        });
        return t;
    }

    /**
     * Each value becomes a MeasurementEvent stamped with the current time and is processed in the
     * given order, so fired keeps that order.
     */
    private static void send(ConditionalTriggerInterface t, Integer mid, double... values)
        throws Exception {
        for (double v : values) {
            ((MeasurementBaselineTrigger) t).processEvent(
                new MeasurementEvent(mid, new MetricValue(v, System.currentTimeMillis())));
        }
    }

    @Test
    public void firesPastPercentOfTheStoredMean() throws Exception {
        Measurement m = HostFixture.save(new Measurement());
        HostFixture.tx(() -> {
            // The stored mean is 20, so 150% gives a threshold of 30: 31 fires and 29 does not.
            org.hyperic.hq.host.HostDb.session().save(new Baseline(m, 0, false, 20.0, 10.0, 30.0));
            return null;
        });
        ConditionalTriggerInterface t = trigger(cond(2, m.getId(), ">", 150, "mean"));
        send(t, m.getId(), 31, 29);
        assertEquals("[31.0]", fired.toString());
    }

    @Test
    public void waitsForABaselineChangeOfItsMeasurement() throws Exception {
        Measurement m = HostFixture.save(new Measurement());  // no baseline
        MeasurementBaselineTrigger t =
            (MeasurementBaselineTrigger) trigger(cond(2, m.getId(), ">", 150, "mean"));
        // With no stored baseline even 1e9 does not fire, and a change event for the next
        // measurement id is ignored.
        send(t, m.getId(), 1e9);
        t.processEvent(new BaselineChangeEvent(m.getId() + 1, 10.0, 10.0, 10.0));
        send(t, m.getId(), 1e9);
        // Mean 10 sets the threshold to 150% of 10 = 15: 16 fires and 14 does not.
        t.processEvent(new BaselineChangeEvent(m.getId(), 10.0, 5.0, 20.0));
        send(t, m.getId(), 16, 14);
        // A null mean leaves no usable mean, so 1e9 no longer fires.
        t.processEvent(new BaselineChangeEvent(m.getId(), null, 5.0, 20.0));
        send(t, m.getId(), 1e9);
        assertEquals("[16.0]", fired.toString());
    }

    @Test
    public void eachOptionAndBadConfig() throws Exception {
        Integer mid = new Integer(-5);  // no such measurement: waits for a change event
        BaselineChangeEvent bce = new BaselineChangeEvent(mid, 30.0, 10.0, 50.0);
        MeasurementBaselineTrigger min = (MeasurementBaselineTrigger) trigger(cond(2, mid, "<", 90, "min"));
        MeasurementBaselineTrigger max = (MeasurementBaselineTrigger) trigger(cond(2, mid, ">=", 110, "max"));
        // Both triggers learn mean 30, min 10 and max 50 from one change event; they share fired,
        // so the expected list follows the send order.
        min.processEvent(bce);
        max.processEvent(bce);
        // min fires below 90% of 10 = 9, so 8.9 fires and 9.0 does not; max fires at or above 110%
        // of 50 = 55, so 55.0 fires and 54.9 does not.
        send(min, mid, 8.9, 9.0);
        send(max, mid, 55.0, 54.9);
        assertEquals("[8.9, 55.0]", fired.toString());

        try {
            // The option median is refused with InvalidTriggerDataException while the trigger is
            // built.
            trigger(cond(2, mid, ">", 100, "median"));
            fail("an unknown option was accepted");
        } catch (InvalidTriggerDataException e) {
            // expected
        }
        try {
            // Condition type 1 is refused with InvalidOptionValueException, so the type is checked
            // while the trigger is built.
            trigger(cond(1, mid, ">", 100, "mean"));
            fail("a condition of another type was accepted");
        } catch (InvalidOptionValueException e) {
            // expected
        }
    }
}
