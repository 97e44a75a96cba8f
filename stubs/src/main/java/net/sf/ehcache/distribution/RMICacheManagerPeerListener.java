// Stand-in for the host: the listener that would serve this node's replicated caches to peers
// (no RMI: init only finds the caches that replicate).
package net.sf.ehcache.distribution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

public class RMICacheManagerPeerListener {
    private final String _hostName;
    private final Integer _port;
    private final Integer _remoteObjectPort;
    private final CacheManager _cacheManager;
    private final Integer _socketTimeoutMillis;
    private List _boundCachePeers = Collections.EMPTY_LIST;

    public RMICacheManagerPeerListener(String hostName, Integer port, Integer remoteObjectPort,
                                       CacheManager cacheManager, Integer socketTimeoutMillis) {
        _hostName = hostName;
        _port = port;
        _remoteObjectPort = remoteObjectPort;
        _cacheManager = cacheManager;
        _socketTimeoutMillis = socketTimeoutMillis;
    }

    /** Binds one peer for each cache that has a replicator registered. */
    public void init() {
        List bound = new ArrayList();
        String[] names = _cacheManager.getCacheNames();
        for (int i = 0; i < names.length; i++) {
            Cache cache = _cacheManager.getCache(names[i]);
            for (Iterator it = cache.getCacheEventNotificationService().getCacheEventListeners().iterator();
                 it.hasNext();) {
                if (it.next() instanceof RMIAsynchronousCacheReplicator) {
                    // The list holds the caches themselves, and nothing is bound or listened on.
                    // Ehcache's listener instead binds an RMI peer for each replicated cache and
                    // lists those peers.
                    bound.add(cache);
                    break;
                }
            }
        }
        _boundCachePeers = Collections.unmodifiableList(bound);
    }

    public List getBoundCachePeers() {
        return _boundCachePeers;
    }

    public String toString() {
        return "RMICacheManagerPeerListener[" + _hostName + ":" + _port + ", remoteObjectPort="
            + _remoteObjectPort + ", socketTimeout=" + _socketTimeoutMillis + "ms]";
    }
}
