/*
 * Checks HAStartupListener's clustered start-up. boot writes a user-home build.properties and a
 * server-home hq-server.conf that set different partitions, points the two home properties at them
 * and captures the listener's log messages before the host boots. The single test then runs
 * hqStarted and reads the outcome from three places: the captured log, the platform MBean server
 * and the Ehcache CacheManager singleton. It ends by registering a controller MBean that reports a
 * non-master node and checking that the listener follows it.
 */
package com.pelrazo.hq.ha.server.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.distribution.RMIAsynchronousCacheReplicator;

import org.hyperic.hq.ha.HAUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrazo.hq.test.HostFixture;

/** HA start-up with a partition and node address configured. */
public class HAStartupListenerClusteredTest {
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();
    private static final Logger JUL = Logger.getLogger(HAStartupListener.class.getName());
    /**
     * A copy-on-write list lets the handler append while the test joins the messages without
     * locking.
     */
    private static final List<String> LOG = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void boot() throws Exception {
        // hq-server.conf is read after build.properties and overrides it.
        Path home = Files.createDirectories(Files.createTempDirectory("home").resolve(".hq"));
        // This partition differs from the one in hq-server.conf, so the log check shows which file
        // wins; the multicast address is set only here.
        Files.write(home.resolve("build.properties"),
                    "ha.partition=other\nha.node.mcast_addr=127.0.0.1\n".getBytes());
        Path conf = Files.createDirectories(Files.createTempDirectory("server").resolve("conf"));
        Files.write(conf.resolve("hq-server.conf"),
                    "ha.partition=hqtest\nha.node.address=127.0.0.1\n".getBytes());
        // Each home property is the temp directory that contains the written folder: .hq for
        // user.home and conf for server.home.
        System.setProperty("user.home", home.getParent().toString());
        System.setProperty("server.home", conf.getParent().toString());
        // The handler keeps only the unformatted message of each record.
        JUL.addHandler(new Handler() {
            public void publish(LogRecord r) { LOG.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        HostFixture.boot();
    }

    @Test
    public void clusteredStartSynchronizesCachesAndAsksTheController() throws Exception {
        // A name unique to this run avoids clashing with a cache already held by the JVM-wide
        // CacheManager.
        Cache cache = new Cache("clustered-" + System.nanoTime());
        CacheManager.getInstance().addCache(cache);

        HAStartupListener listener = new HAStartupListener();
        listener.hqStarted();

        String log = String.join("\n", LOG);
        // Partition and node address come from hq-server.conf and the multicast host from
        // build.properties; port 45566 is set in neither file.
        assertTrue(log, log.contains("partition hqtest (Node address=127.0.0.1 "
                                     + "multicast address=127.0.0.1:45566)"));
        // The cluster classes cannot be loaded here, so both lookups fail and are logged, yet
        // EEHAService is still registered.
        assertTrue(log, log.contains("ClassNotFoundException: org.jboss.ha.framework.server.ClusterPartition"));
        assertTrue(log, log.contains("ClassNotFoundException: org.jboss.ha.singleton.HASingletonController"));
        assertTrue(MBS.isRegistered(HAStartupListenerTest.name("EEHAService")));
        // Only the (missing) singleton controller would start the singletons.
        assertEquals(Boolean.FALSE, MBS.getAttribute(HAStartupListenerTest.name("HAService"), "Running"));

        // The cache added before hqStarted gets a replicator, and it is the only cache bound by
        // the peer listener.
        assertTrue(cache.getCacheEventNotificationService().getCacheEventListeners().iterator().next()
                   instanceof RMIAsynchronousCacheReplicator);
        assertEquals(Collections.singletonList(cache),
                     CacheManager.getInstance().getCachePeerListener().getBoundCachePeers());
        assertNotNull(CacheManager.getInstance().getCachePeerProvider());

        // No controller: this node takes itself for master; once there, the controller decides.
        assertTrue(HAUtil.isMasterNode());
        ObjectName controller =
            new ObjectName("hyperic.jmx:type=Service,name=EEHAService-HASingletonController");
        // Registering under the controller's name turns the listener's answer to false; the
        // finally block unregisters it because every test in the JVM shares the platform MBean
        // server.
        MBS.registerMBean(new Controller(), controller);
        try {
            assertFalse(listener.isMasterNode());
        } finally {
            MBS.unregisterMBean(controller);
        }
    }

    /**
     * The JMX standard-MBean pattern pairs Controller with ControllerMBean and exposes
     * isMasterNode as the attribute MasterNode; both types must be public for introspection.
     */
    public interface ControllerMBean {
        boolean isMasterNode();
    }

    /** A singleton controller whose node is not the master. */
    public static class Controller implements ControllerMBean {
        public boolean isMasterNode() {
            return false;
        }
    }
}
