// Stand-in for the host: the events resource bundle (messages of maintenance windows).
package org.hyperic.hq.events;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    protected Object[][] getContents() {
        return new Object[][] {
            { "maintenance.window.state.dead",
              "The maintenance window ended before it could be applied." },
            { "maintenance.window.error.jobExecution",
              "The maintenance window job failed." },
        };
    }
}
