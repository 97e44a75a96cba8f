// Stand-in for the host: how a message to an agent is delivered (synchronous or asynchronous, guaranteed).
package org.hyperic.hq.transport.util;

import java.io.Serializable;

public class MessageDeliveryOptions implements Serializable {
    private final boolean _asynchronous;
    private final boolean _guaranteed;

    private MessageDeliveryOptions(boolean asynchronous, boolean guaranteed) {
        _asynchronous = asynchronous;
        _guaranteed = guaranteed;
    }

    public static MessageDeliveryOptions newSynchronousInstance() {
        return new MessageDeliveryOptions(false, false);
    }

    public static MessageDeliveryOptions newAsynchronousInstance(boolean guaranteed) {
        return new MessageDeliveryOptions(true, guaranteed);
    }

    public boolean isAsynchronous() {
        return _asynchronous;
    }

    public boolean isGuaranteed() {
        return _guaranteed;
    }

    public boolean equals(Object o) {
        if (!(o instanceof MessageDeliveryOptions)) {
            return false;
        }
        MessageDeliveryOptions other = (MessageDeliveryOptions) o;
        return _asynchronous == other._asynchronous && _guaranteed == other._guaranteed;
    }

    public int hashCode() {
        return (_asynchronous ? 2 : 0) + (_guaranteed ? 1 : 0);
    }

    public String toString() {
        return _asynchronous ? "asynchronous" + (_guaranteed ? ", guaranteed" : "") : "synchronous";
    }
}
