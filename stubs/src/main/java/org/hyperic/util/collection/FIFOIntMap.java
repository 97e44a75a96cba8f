// Stand-in for the host: an int-keyed map of bounded size that drops its oldest entry when full.
package org.hyperic.util.collection;

import java.util.LinkedHashMap;
import java.util.Map;

public class FIFOIntMap {
    private final Map _map;

    public FIFOIntMap(final int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException("max size must be positive: " + maxSize);
        }
        _map = new LinkedHashMap() {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > maxSize;
            }
        };
    }

    public Object put(int key, Object value) {
        return _map.put(Integer.valueOf(key), value);
    }

    public Object get(int key) {
        return _map.get(Integer.valueOf(key));
    }
}
