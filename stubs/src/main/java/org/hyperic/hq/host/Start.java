// Stand-in for the host: the example start. It does the server's part: boots the stand-in,
// registers the module's six startup listeners in the server's order and starts them, tells them
// that plugins are deployed, and serves the unidirectional poller on a loopback port.
package org.hyperic.hq.host;

import java.util.ArrayList;

import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.product.server.session.PluginsDeployedCallback;

import com.pelrazo.hq.bizapp.server.session.EEBossStartupListener;
import com.pelrazo.hq.common.server.session.LicenseStartupListener;
import com.pelrazo.hq.ha.server.session.HAStartupListener;
import com.pelrazo.hq.measurement.server.session.MeasurementStartupListener;
import com.pelrazo.hq.reporting.server.session.ReportingStartupListener;
import com.pelrazo.hq.transport.PollerServerImpl;
import com.pelrazo.hq.transport.unidirectional.UnidirectionalTransportStartupListener;

public final class Start {
    /** Settings: the loopback address and port the poller serves on. */
    public static final String POLLER_HOST_PROP = "hq.poller.host";
    public static final String POLLER_PORT_PROP = "hq.poller.port";

    private Start() {}

    public static void main(String[] args) throws Exception {
        Host.boot();
        HQApp app = HQApp.getInstance();
        app.addStartupListener(new LicenseStartupListener());
        app.addStartupListener(new EEBossStartupListener());
        app.addStartupListener(new ReportingStartupListener());
        app.addStartupListener(new MeasurementStartupListener());
        app.addStartupListener(new HAStartupListener());
        app.addStartupListener(new UnidirectionalTransportStartupListener());
        try {
            app.runStartupListeners();
        } catch (RuntimeException e) {
            System.err.println("Server start stopped: " + e.getMessage());
            System.exit(1);
        }
        app.getCallbackObj(PluginsDeployedCallback.class).pluginsDeployed(new ArrayList());
        String host = System.getProperty(POLLER_HOST_PROP, "127.0.0.1");
        int port = Integer.parseInt(System.getProperty(POLLER_PORT_PROP, "7081"));
        PollerServerImpl poller = new PollerServerImpl(host, port);
        poller.start();
        System.out.println("Server started; poller on " + host + ":" + port);
    }
}
