// Stand-in for the host: an in-memory cache whose registered listeners hear puts and removals.
package net.sf.ehcache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.RegisteredEventListeners;

public class Cache {
    private final String _name;
    private final Map _elements = new LinkedHashMap();
    private final RegisteredEventListeners _listeners = new RegisteredEventListeners();

    public Cache(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public RegisteredEventListeners getCacheEventNotificationService() {
        return _listeners;
    }

    /**
     * Unlike Ehcache, put here needs no addCache first and never evicts or expires anything;
     * Ehcache throws IllegalStateException for a cache that is not alive.
     */
    public void put(Element element) {
        Object old;
        synchronized (_elements) {
            old = _elements.put(element.getObjectKey(), element);
        }
        for (Iterator i = _listeners.getCacheEventListeners().iterator(); i.hasNext();) {
            CacheEventListener l = (CacheEventListener) i.next();
            if (old == null) {
                l.notifyElementPut(this, element);
            } else {
                l.notifyElementUpdated(this, element);
            }
        }
    }

    public Element get(Object key) {
        synchronized (_elements) {
            return (Element) _elements.get(key);
        }
    }

    public boolean remove(Object key) {
        Element old;
        synchronized (_elements) {
            old = (Element) _elements.remove(key);
        }
        if (old == null) {
            return false;
        }
        for (Iterator i = _listeners.getCacheEventListeners().iterator(); i.hasNext();) {
            ((CacheEventListener) i.next()).notifyElementRemoved(this, old);
        }
        return true;
    }
}
