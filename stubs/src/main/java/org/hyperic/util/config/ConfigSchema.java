// Stand-in for the host: the ordered options a config offers.
package org.hyperic.util.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConfigSchema implements Serializable {
    private final List _options = new ArrayList();

    public ConfigSchema() {
    }

    public void addOption(ConfigOption option) {
        _options.add(option);
    }

    public List getOptions() {
        return Collections.unmodifiableList(_options);
    }

    public ConfigOption getOption(String name) {
        for (Iterator i = _options.iterator(); i.hasNext();) {
            ConfigOption o = (ConfigOption) i.next();
            if (o.getName().equals(name)) {
                return o;
            }
        }
        return null;
    }
}
