/*
 * Adds the rtSendReport command to the base Lather dispatcher; it forwards an agent's
 * response-time report to the JMS queue "queue/monitorRtQueue". One queue connection and session
 * are opened lazily on the first send, shared by all later sends under _qConnLock, and closed in
 * destroy. dispatch first authenticates secure commands, handles rtSendReport itself with agent
 * connection bookkeeping, and passes every other method to the base dispatcher.
 */
package com.pelrazo.hq.bizapp.server.session;

import com.pelrazo.hq.bizapp.shared.lather.RtSendReport_args;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.Agent;
import org.hyperic.hq.appdef.server.session.AgentConnections;
import org.hyperic.hq.appdef.server.session.AgentManagerEJBImpl;
import org.hyperic.hq.appdef.shared.AgentManagerLocal;
import org.hyperic.hq.bizapp.shared.lather.SecureAgentLatherValue;
import org.hyperic.hq.common.util.Messenger;
import org.hyperic.lather.LatherContext;
import org.hyperic.lather.LatherRemoteException;
import org.hyperic.lather.LatherValue;
import org.hyperic.lather.NullLatherValue;

/**
 * The Lather dispatcher. Adds the response time report command to the
 * base dispatcher.
 */
public class LatherDispatcher 
    extends org.hyperic.hq.bizapp.server.session.LatherDispatcher 
{
    private Log _log = LogFactory.getLog(LatherDispatcher.class);

    /**
     * Guards both _qConn and _qSession, which are created together and cleared together.
     */
    private final Object _qConnLock = new Object();
    private QueueConnection _qConn;
    private QueueSession _qSession;

    public LatherDispatcher() {
        super();
    }

    public void destroy() {
        super.destroy();

        // The session is closed before its connection. Each field is nulled even if its close
        // fails, so a later send opens fresh ones.
        synchronized (_qConnLock) {
            if (_qSession != null) {
                try {
                    _qSession.close();
                } catch (JMSException e) {
                    _log.error("Could not close JMS session", e);
                }
                _qSession = null;
            }
            if (_qConn != null) {
                try {
                    _qConn.close();
                } catch (JMSException e) {
                    log.error("Could not close JMS connection", e);
                }
                _qConn = null;
            }
        }
    }

    protected void sendQueueMessage(String msgQueue, Serializable data)
        throws LatherRemoteException {
        synchronized (_qConnLock) {
            // Only the first send, or the first after destroy or a failed setup, looks up the
            // factory and opens the connection. Later sends reuse it.
            if (_qConn == null) {
                QueueConnectionFactory factory;

                try {
                    InitialContext ctx = new InitialContext();
                    factory = (QueueConnectionFactory)
                        ctx.lookup("java:/ConnectionFactory");
                } catch (NamingException exc) {
                    _log.error("Error looking up java:/ConnectionFactory " +
                               "while sending a message to " + msgQueue,
                               exc);
                    // The fields are still null at this point, so the next send retries the
                    // lookup.
                    throw new LatherRemoteException("Unable to lookup " +
                                                    "message queue '" +
                                                    msgQueue + "'");
                }
    
                try {
                    _qConn = factory.createQueueConnection();
                    // The session is non-transacted with automatic acknowledgement, so each
                    // message is sent on its own, outside any transaction.
                    _qSession =
                        _qConn.createQueueSession(false,
                                                  Session.AUTO_ACKNOWLEDGE);
                } catch (JMSException exc) {
                    _log.error("Error creating queue connection to '" +
                               msgQueue + "'", exc);
                    // A connection without a session is closed, so the next send sets up both.
                    if (_qConn != null) {
                        try {
                            _qConn.close();
                        } catch (JMSException e) {
                            _log.error("Could not close JMS connection", e);
                        }
                        _qConn = null;
                    }
                    throw new LatherRemoteException("Error creating " +
                                                    "msgQueue connection " +
                                                    "to '" + msgQueue + "'");
                }
            }            
            // The session is single-threaded, so it is used under the lock, and destroy cannot
            // close it during a send.
            Messenger sender;

            // A new Messenger wraps the shared connection and session on every send.
            sender = new Messenger(_qConn, _qSession);

            sender.sendMessage(msgQueue, data);
        }
    }

    public LatherValue dispatch(LatherContext ctx, String method,
                                   LatherValue arg)
        throws LatherRemoteException {
        AgentManagerLocal agentMan = AgentManagerEJBImpl.getOne();
        // agentId stays null for methods that are not secure, and also when the agent lookup below
        // fails.
        Integer agentId = null;

        _log.debug("Request for " + method + "() from " + ctx.getCallerIP());

        // Secure commands need authentication.
        if (secureCommands.contains(method)) {
            // Secure commands must carry a SecureAgentLatherValue. Any other argument type is
            // rejected before its token is read.
            if (!(arg instanceof SecureAgentLatherValue)) {
                _log.warn("Authenticated call made from " +
                          ctx.getCallerIP() + " which did not subclass " +
                          "the correct authentication class");
                throw new LatherRemoteException("Unauthorized agent denied");
            }

            SecureAgentLatherValue sArg = (SecureAgentLatherValue) arg;
            String agentToken = sArg.getAgentToken();
            // The token is validated before it is used to look up the agent.
            validateAgent(ctx, agentToken);

            // A failed agent lookup is swallowed, and the request continues with a null agentId.
            try {
                Agent a  = agentMan.getAgent(agentToken);
                agentId = a.getId();
            } catch (Exception e) {}
        }

        // rtSendReport is handled entirely here and never reaches the base dispatcher.
        if (method.equals("rtSendReport")) {
            AgentConnections.AgentConnection conn = null;
    
            try {
                // The finally block disconnects even when the send fails. If getAgentConnection
                // itself throws, disconnectAgent is called with null.
                conn = agentMan.getAgentConnection(method, ctx.getCallerIP(),
                                                   agentId);    
                return cmdRtSendReport(arg);
            } finally {
                agentMan.disconnectAgent(conn);
            }
        }

        return super.dispatch(ctx, method, arg);
    }

    // Commands
    private NullLatherValue cmdRtSendReport(LatherValue lArg)
        throws LatherRemoteException {
        // Any argument that is not an RtSendReport_args throws ClassCastException, which
        // EELatherBossEJBImpl turns into a LatherRemoteException.
        RtSendReport_args args = (RtSendReport_args) lArg;

        sendQueueMessage("queue/monitorRtQueue",
                         args.getReport());
        // The agent gets an empty reply once the report is queued, not once it is processed.
        return NullLatherValue.INSTANCE;
    }
}
