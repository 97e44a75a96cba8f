// Stand-in for the host: what the server calls on each registered listener once it has started.
package org.hyperic.hq.application;

public interface StartupListener {
    void hqStarted();
}
