// Stand-in for the host: an invoker locator that also carries the agent token and delivery options.
package org.hyperic.hq.transport.util;

import java.util.Map;

import org.jboss.remoting.InvokerLocator;

public class HQInvokerLocator extends InvokerLocator {
    private final String _agentToken;
    private final Map _config;
    private MessageDeliveryOptions _options = MessageDeliveryOptions.newSynchronousInstance();

    public HQInvokerLocator(String protocol, String host, int port, String path, Map parameters) {
        this(protocol, host, port, path, parameters, null);
    }

    public HQInvokerLocator(String protocol, String host, int port, String path, Map parameters,
                            String agentToken) {
        super(protocol, host, port, path, parameters);
        _config = parameters;
        _agentToken = agentToken;
    }

    public String getAgentToken() {
        return _agentToken;
    }

    public boolean isAgentTokenKnown() {
        return _agentToken != null;
    }

    public MessageDeliveryOptions getMessageDeliveryOptions() {
        return _options;
    }

    public void setMessageDeliveryOptions(MessageDeliveryOptions options) {
        if (options == null) {
            throw new NullPointerException("delivery options are null");
        }
        _options = options;
    }

    public HQInvokerLocator cloneWithNewAgentToken(String agentToken) {
        HQInvokerLocator copy = new HQInvokerLocator(getProtocol(), getHost(), getPort(), getPath(),
                                                     _config, agentToken);
        copy.setMessageDeliveryOptions(_options);
        return copy;
    }

    /** A plain InvokerLocator for the same endpoint, without token or delivery options. */
    public InvokerLocator toInvokerLocator() {
        return new InvokerLocator(getProtocol(), getHost(), getPort(), getPath(), _config);
    }

    // Remoting caches client invokers by locator, so token and options take part in equality.
    public boolean equals(Object o) {
        if (!(o instanceof HQInvokerLocator) || !super.equals(o)) {
            return false;
        }
        HQInvokerLocator other = (HQInvokerLocator) o;
        return (_agentToken == null ? other._agentToken == null : _agentToken.equals(other._agentToken))
            && _options.equals(other._options);
    }

    public int hashCode() {
        return 31 * (31 * super.hashCode() + (_agentToken == null ? 0 : _agentToken.hashCode()))
            + _options.hashCode();
    }
}
