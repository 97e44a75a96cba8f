// Stand-in for the host: boots the server's environment (database, JNDI, JMS, JMX services,
// the EJB container deploying the module's beans).
package org.hyperic.hq.host;

import javax.jms.ConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * Host.boot() is what tests and tries call to get the stand-in running without the module's
 * startup listeners. It is idempotent.
 */
public final class Host {
    public static final String JMS_URL = "vm://hq?create=false";
    private static boolean booted;
    private static BrokerService broker;

    private Host() {}

    public static synchronized void boot() {
        if (booted) {
            return;
        }
        try {
            HostDb.getSessionFactory();
            Context ctx = new InitialContext();
            ctx.rebind("java:/HypericDS", HostDb.getDataSource());
            startJms(ctx);
            HostServices.register();
            EjbContainer.deploy(ctx);
            booted = true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("host stand-in failed to boot", e);
        }
    }

    private static void startJms(Context ctx) throws Exception {
        broker = new BrokerService();
        broker.setBrokerName("hq");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(true);
        broker.start();
        ActiveMQConnectionFactory cf = new ActiveMQConnectionFactory(JMS_URL);
        cf.setTrustedPackages(java.util.Arrays.asList("org.hyperic", "com.pelrazo", "java.lang", "java.util"));
        ctx.rebind("java:/ConnectionFactory", (ConnectionFactory) cf);
    }
}
