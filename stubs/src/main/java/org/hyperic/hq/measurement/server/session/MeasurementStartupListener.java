// Stand-in for the host: holds the data inserters the host's data path stores through.
package org.hyperic.hq.measurement.server.session;

public class MeasurementStartupListener {
    private static DataInserter dataInserter = new SynchronousDataInserter();
    private static DataInserter availDataInserter =
        new SynchronousAvailDataInserter(AvailabilityCache.getInstance());

    public static synchronized void setDataInserter(DataInserter d) {
        dataInserter = d;
    }

    public static synchronized DataInserter getDataInserter() {
        return dataInserter;
    }

    public static synchronized void setAvailDataInserter(DataInserter d) {
        availDataInserter = d;
    }

    public static synchronized DataInserter getAvailDataInserter() {
        return availDataInserter;
    }

    private static Analyzer analyzer;

    /** Registers the analyzer that every metric value stored by the data path is handed to. */
    public static synchronized void setAnalyzer(Analyzer a) {
        analyzer = a;
    }

    /** The registered analyzer, or null. */
    public static synchronized Analyzer getAnalyzer() {
        return analyzer;
    }
}
