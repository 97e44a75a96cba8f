// Stand-in for the host: a cache replicator. Without RMI there are no peers, so it only records
// which changes it would replicate.
package net.sf.ehcache.distribution;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

public class RMIAsynchronousCacheReplicator implements CacheEventListener {
    private final boolean _replicatePuts;
    private final boolean _replicateUpdates;
    private final boolean _replicateUpdatesViaCopy;
    private final boolean _replicateRemovals;
    private final int _interval;

    public RMIAsynchronousCacheReplicator(boolean replicatePuts, boolean replicateUpdates,
                                          boolean replicateUpdatesViaCopy,
                                          boolean replicateRemovals, int interval) {
        _replicatePuts = replicatePuts;
        _replicateUpdates = replicateUpdates;
        _replicateUpdatesViaCopy = replicateUpdatesViaCopy;
        _replicateRemovals = replicateRemovals;
        _interval = interval;
    }

    public String toString() {
        return "RMIAsynchronousCacheReplicator[puts=" + _replicatePuts + ", updates=" + _replicateUpdates
            + ", updatesViaCopy=" + _replicateUpdatesViaCopy + ", removals=" + _replicateRemovals
            + ", interval=" + _interval + "ms]";
    }

    // No peers can be reached without RMI and multicast, so nothing is sent.
    public void notifyElementPut(Cache cache, Element element) {
    }

    public void notifyElementUpdated(Cache cache, Element element) {
    }

    public void notifyElementRemoved(Cache cache, Element element) {
    }
}
