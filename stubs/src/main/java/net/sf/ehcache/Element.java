// Stand-in for the host: a key/value entry of a cache.
package net.sf.ehcache;

import java.io.Serializable;

public class Element implements Serializable {
    private final Object _key;
    private final Object _value;

    public Element(Object key, Object value) {
        _key = key;
        _value = value;
    }

    public Object getObjectKey() {
        return _key;
    }

    public Object getObjectValue() {
        return _value;
    }
}
