// Stand-in for the host: callback made once the product plugins are deployed.
package org.hyperic.hq.product.server.session;

import java.util.List;

public interface PluginsDeployedCallback {
    void pluginsDeployed(List plugins);
}
