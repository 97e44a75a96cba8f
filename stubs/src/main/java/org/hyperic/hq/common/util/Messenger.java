// Stand-in for the host: sends JMS messages to the server's queues and topics.
package org.hyperic.hq.common.util;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.hyperic.hq.common.SystemException;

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

    /** Publishes data as an object message on the named topic of java:/ConnectionFactory. */
    public void publishMessage(String topicName, Serializable data) {
        try {
            ConnectionFactory cf =
                (ConnectionFactory) new InitialContext().lookup("java:/ConnectionFactory");
            Connection c = cf.createConnection();
            try {
                Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
                s.createProducer(s.createTopic(topicName)).send(s.createObjectMessage(data));
            } finally {
                c.close();
            }
        } catch (NamingException e) {
            throw new SystemException(e);
        } catch (JMSException e) {
            throw new SystemException(e);
        }
    }

    public void sendMessage(String queueName, Serializable data) {
        throw new UnsupportedOperationException("Messenger.sendMessage");
    }
}
