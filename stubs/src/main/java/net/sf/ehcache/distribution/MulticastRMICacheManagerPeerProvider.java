// Stand-in for the host: the provider that would discover cache peers by multicast (no
// multicast: it finds none).
package net.sf.ehcache.distribution;

import java.net.InetAddress;

import net.sf.ehcache.CacheManager;

public class MulticastRMICacheManagerPeerProvider {
    private final InetAddress _groupAddress;
    private final Integer _groupPort;
    private final Integer _timeToLive;

    public MulticastRMICacheManagerPeerProvider(CacheManager cacheManager, InetAddress groupAddress,
                                                Integer groupPort, Integer timeToLive) {
        _groupAddress = groupAddress;
        _groupPort = groupPort;
        _timeToLive = timeToLive;
    }

    public void init() {
        // No multicast: no peers are discovered.
    }

    public String toString() {
        return "MulticastRMICacheManagerPeerProvider[" + _groupAddress + ":" + _groupPort + ", ttl="
            + _timeToLive + "]";
    }
}
