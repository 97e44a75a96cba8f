// Stand-in for the host: sends JMS messages to the server's queues and topics.
package org.hyperic.hq.common.util;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.hyperic.hq.common.SystemException;

/**
 * Sends an ObjectMessage of the data: on the named queue (sendMessage) or the named topic
 * (publishMessage), over the JMS factory at java:/ConnectionFactory. A Messenger made with a queue
 * connection and session sends its queue messages over them; otherwise each message gets a
 * connection of its own, closed after the send.
 */
public class Messenger {
    private QueueSession queueSession;

    public Messenger() {
    }

    /** Sends queue messages over the given connection and session. */
    public Messenger(QueueConnection queueConnection, QueueSession queueSession) {
        this.queueSession = queueSession;
    }

    public void publishMessage(String topicName, Serializable data) {
        send(topicName, data, true);
    }

    public void sendMessage(String queueName, Serializable data) {
        if (queueSession == null) {
            send(queueName, data, false);
            return;
        }
        try {
            send(queueSession, queueSession.createQueue(queueName), data);
        } catch (JMSException e) {
            throw new SystemException(e);
        }
    }

    private static void send(String name, Serializable data, boolean topic) {
        Connection conn = null;
        try {
            ConnectionFactory factory = (ConnectionFactory)
                new InitialContext().lookup("java:/ConnectionFactory");
            conn = factory.createConnection();
            Session s = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
            send(s, topic ? s.createTopic(name) : s.createQueue(name), data);
        } catch (NamingException e) {
            throw new SystemException(e);
        } catch (JMSException e) {
            throw new SystemException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (JMSException e) {
                    // the message is sent; nothing to do
                }
            }
        }
    }

    private static void send(Session s, javax.jms.Destination dest, Serializable data)
        throws JMSException
    {
        MessageProducer p = s.createProducer(dest);
        try {
            p.send(s.createObjectMessage(data));
        } finally {
            p.close();
        }
    }
}
