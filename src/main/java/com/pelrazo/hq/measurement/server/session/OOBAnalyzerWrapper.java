/*
 * Adapts the OOBAnalyzer singleton to the Analyzer interface, fetching it lazily on the first call
 * and passing each metric value on to it.
 */
package com.pelrazo.hq.measurement.server.session;

import org.hyperic.hq.measurement.server.session.Analyzer;
import org.hyperic.hq.product.MetricValue;

public class OOBAnalyzerWrapper implements Analyzer {
    OOBAnalyzer analyzer = null;

    public void analyzeMetricValue(Integer mid, MetricValue mv) {
        if (analyzer == null)
            analyzer = OOBAnalyzer.getInstance();

        analyzer.analyzeMetricValue(mid, mv);
    }

}
