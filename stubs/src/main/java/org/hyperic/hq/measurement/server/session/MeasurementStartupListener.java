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
}
