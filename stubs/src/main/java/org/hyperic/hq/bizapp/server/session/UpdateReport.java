// Stand-in for the host: builds the server's update report from its registered appenders.
package org.hyperic.hq.bizapp.server.session;

import java.util.Properties;

import org.hyperic.hq.application.HQApp;

public final class UpdateReport {
    private UpdateReport() {
    }

    /**
     * The report's properties, as every registered UpdateReportAppender adds them in turn; an
     * appender that throws stops the building.
     */
    public static Properties build() {
        Properties props = new Properties();
        HQApp.getInstance().getCallbackObj(UpdateReportAppender.class).addProps(props);
        return props;
    }
}
