// Stand-in for the host: a listener to the changes of a cache.
package net.sf.ehcache.event;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

public interface CacheEventListener {
    void notifyElementPut(Cache cache, Element element);

    void notifyElementUpdated(Cache cache, Element element);

    void notifyElementRemoved(Cache cache, Element element);
}
