// Stand-in for the host: callback that adds properties to the server's update report.
package org.hyperic.hq.bizapp.server.session;

import java.util.Properties;

public interface UpdateReportAppender {
    void addProps(Properties props);
}
