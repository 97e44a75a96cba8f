// Stand-in for the host: the registry of the server's caches (in memory only).
package net.sf.ehcache;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.ehcache.distribution.MulticastRMICacheManagerPeerProvider;
import net.sf.ehcache.distribution.RMICacheManagerPeerListener;

public class CacheManager {
    /**
     * Starts with no caches, unlike Ehcache, which configures its singleton from a file.
     */
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map _caches = new LinkedHashMap();
    private RMICacheManagerPeerListener _peerListener;
    private MulticastRMICacheManagerPeerProvider _peerProvider;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized String[] getCacheNames() {
        return (String[]) _caches.keySet().toArray(new String[0]);
    }

    public synchronized Cache getCache(String name) {
        return (Cache) _caches.get(name);
    }

    public synchronized void addCache(Cache cache) {
        if (_caches.containsKey(cache.getName())) {
            // Duplicates throw IllegalStateException here; Ehcache throws ObjectExistsException.
            throw new IllegalStateException("Cache " + cache.getName() + " already exists");
        }
        _caches.put(cache.getName(), cache);
    }

    public synchronized void setCacheManagerPeerListener(RMICacheManagerPeerListener listener) {
        _peerListener = listener;
    }

    public synchronized RMICacheManagerPeerListener getCachePeerListener() {
        return _peerListener;
    }

    public synchronized void setCacheManagerPeerProvider(MulticastRMICacheManagerPeerProvider provider) {
        _peerProvider = provider;
    }

    public synchronized MulticastRMICacheManagerPeerProvider getCachePeerProvider() {
        return _peerProvider;
    }
}
