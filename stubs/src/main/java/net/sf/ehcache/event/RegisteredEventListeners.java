// Stand-in for the host: the listeners registered with one cache.
package net.sf.ehcache.event;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RegisteredEventListeners {
    private final Set _listeners = new CopyOnWriteArraySet();

    public boolean registerListener(CacheEventListener listener) {
        return _listeners.add(listener);
    }

    public Set getCacheEventListeners() {
        return _listeners;
    }
}
