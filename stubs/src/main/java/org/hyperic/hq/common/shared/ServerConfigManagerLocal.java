// Stand-in for the host: the server configuration manager's local interface.
package org.hyperic.hq.common.shared;

import java.util.Properties;

import org.hyperic.util.ConfigPropertyException;

public interface ServerConfigManagerLocal {
    Properties getConfig() throws ConfigPropertyException;
}
