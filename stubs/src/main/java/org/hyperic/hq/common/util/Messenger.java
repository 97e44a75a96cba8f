// Stand-in for the host: sends JMS messages to the server's queues and topics.
package org.hyperic.hq.common.util;

import java.io.Serializable;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;

public class Messenger {
    private QueueConnection queueConnection;
    private QueueSession queueSession;

    public Messenger() {
    }

    /** Sends queue messages over the given connection and session. */
    public Messenger(QueueConnection queueConnection, QueueSession queueSession) {
        this.queueConnection = queueConnection;
        this.queueSession = queueSession;
    }

    public void publishMessage(String topicName, Serializable data) {
        throw new UnsupportedOperationException("Messenger.publishMessage");
    }

    public void sendMessage(String queueName, Serializable data) {
        throw new UnsupportedOperationException("Messenger.sendMessage");
    }
}
