package com.pelrazo.hq.measurement.server.mbean;

import com.pelrazo.hq.measurement.server.session.BaselineManagerEJBImpl;
import com.pelrazo.hq.measurement.shared.BaselineManagerLocal;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.measurement.server.session.DataManagerEJBImpl;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.shared.DataManagerLocal;

/**
 * The singleton service that keeps baselines up to date: while it runs, it periodically
 * calculates the baselines of the measurements whose baseline is due and stores them. Only the
 * master node runs it (see the EE HAService).
 */
public class AutoBaselineService {

    /**
     * How often the calculation runs, and how old a baseline must be to be calculated again: one
     * hour, the window BaselineBossEJBImpl uses.
     */
    static final long INTERVAL = 1L*60*1000*60;

    /**
     * The range of data, back from now, that a baseline is calculated from.
     */
    static final long DATA_RANGE = 7 * 24 * 60 * 60 * 1000L;

    private static final AutoBaselineService INSTANCE = new AutoBaselineService();

    private final Log _log = LogFactory.getLog(AutoBaselineService.class);

    private ScheduledFuture _task;

    private AutoBaselineService() {}

    public static AutoBaselineService getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the periodic calculation on the server's scheduler; the first run starts at once.
     * Starting a running service does nothing.
     */
    public synchronized void start() {
        if (_task != null) {
            return;
        }
        _task = HQApp.getInstance().getScheduler().scheduleWithFixedDelay(new Runnable() {
            public void run() {
                try {
                    calculateBaselines();
                } catch (Throwable t) {
                    _log.error("Error calculating baselines", t);
                }
            }
        }, 0, INTERVAL);
        _log.info("Auto baseline service started");
    }

    /**
     * Stops the periodic calculation; a run in progress finishes. Stopping a stopped service does
     * nothing.
     */
    public synchronized void stop() {
        if (_task == null) {
            return;
        }
        _task.cancel(false);
        _task = null;
        _log.info("Auto baseline service stopped");
    }

    /**
     * Calculates and stores the baselines of the measurements that are due. A measurement without
     * data gets a placeholder baseline (or a new compute time), so it is not picked again until
     * the next interval.
     */
    void calculateBaselines() {
        BaselineManagerLocal blMan = BaselineManagerEJBImpl.getOne();
        DataManagerLocal dataMan = DataManagerEJBImpl.getOne();

        List metrics = blMan.findMetricsForBaselineCalculation(INTERVAL, Integer.MAX_VALUE);
        long now = System.currentTimeMillis();
        int done = 0;
        for (Iterator it = metrics.iterator(); it.hasNext(); ) {
            Measurement m = (Measurement) it.next();
            try {
                double[] values = dataMan.getBaselineData(m, now - DATA_RANGE, now);
                blMan.saveCalcBaseline(m.getId(), now, values);
                done++;
            } catch (Exception e) {
                _log.error("Unable to calculate the baseline of measurement " + m.getId(), e);
            }
        }
        _log.debug("Calculated " + done + " of " + metrics.size() + " baselines");
    }
}
