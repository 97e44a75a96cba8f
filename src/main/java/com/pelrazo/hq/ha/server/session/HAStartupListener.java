/*
 * Starts this server's services when the application comes up, in either clustered or standalone
 * mode. Settings come from two optional property files. Clustering is enabled only when both a
 * partition name and a node address are present. In clustered mode it starts a JBoss cluster
 * partition and two singleton controllers that decide which node runs the HAService MBeans, and
 * adds RMI replication to the Ehcache caches. In standalone mode it starts those MBeans directly.
 * The config fields filled by loadConfiguration feed every later step, and haEnabled, set at the
 * end of hqStarted, governs isMasterNode once HAUtil holds this instance.
 */
package com.pelrazo.hq.ha.server.session;

import com.pelrazo.hq.common.server.mbean.ProductConfigService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.distribution.MulticastRMICacheManagerPeerProvider;
import net.sf.ehcache.distribution.RMIAsynchronousCacheReplicator;
import net.sf.ehcache.distribution.RMICacheManagerPeerListener;
import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.RegisteredEventListeners;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.application.StartupListener;
import org.hyperic.hq.ha.HAService;
import org.hyperic.hq.ha.HAUtil;
import org.hyperic.hq.product.server.MBeanUtil;

/**
 * Runs once at startup through hqStarted, then answers master-node queries through HAUtil for the
 * rest of the server's life.
 */
public class HAStartupListener implements StartupListener, HAService {

    private Log _log = LogFactory.getLog(HAStartupListener.class);
    
    /**
     * If the server.home property is unset, the two-argument File constructor treats the null
     * parent as absent, so CONF_DIR becomes the relative path "conf".
     */
    private static final File HQ_DIR = new File(System.getProperty("user.home"), ".hq");
    private static final File CONF_DIR = new File(System.getProperty("server.home"), "conf");
    /**
     * Files are loaded in this order into one Properties object, so a key in hq-server.conf
     * overrides the same key in build.properties.
     */
    private static final File[] PROPERTY_FILES = new File[] {
        new File(HQ_DIR, "build.properties"),
        new File(CONF_DIR, "hq-server.conf"),
    };
    
    private static final String HA_PARTITION               = "ha.partition";
    private static final String HA_NODE_ADDRESS            = "ha.node.address";
    private static final String HA_NODE_MCAST_ADDR         = "ha.node.mcast_addr";
    private static final String HA_NODE_MCAST_PORT         = "ha.node.mcast_port";
    private static final String HA_NODE_CACHE_LISTENER_PORT = "ha.node.cacheListener.port";
    private static final String HA_NODE_CACHE_PROVIDER_PORT = "ha.node.cacheProvider.port";
    
    /**
     * Defaults used when a key is absent, kept as strings because they are spliced into the
     * JGroups string and parsed with new Integer where numbers are needed.
     */
    private static final String DEFAULT_MCAST_ADDR          = "238.1.2.3";
    private static final String DEFAULT_MCAST_PORT          = "45566";
    private static final String DEFAULT_CACHE_LISTENER_PORT = "45567";
    private static final String DEFAULT_CACHE_PROVIDER_PORT = "45568";
    /**
     * Used both as ip_ttl in the JGroups stack and as the TTL of the Ehcache multicast peer
     * provider.
     */
    private static final String DEFAULT_TTL                 = "64";
    /**
     * Milliseconds, used as the asynchronous replication interval and as the RMI peer listener's
     * socket timeout.
     */
    private static final int DEFAULT_TIMEOUT                = 5000;

    /**
     * Set by loadConfiguration; partition and node address stay null when no file supplies them,
     * while the other four fall back to the defaults.
     */
    private String _partitionName;
    private String _nodeAddress;
    private String _mcastAddress;
    private String _mcastPort;
    private String _cacheListenerPort;
    private String _cacheProviderPort;
        
    /**
     * False until the clustered branch of hqStarted has run, so a failed or skipped HA setup makes
     * isMasterNode report this node as master.
     */
    private boolean haEnabled;
    
    /**
     * The only value ehcache_config.txt may give a cache name; any other value is logged as an
     * error and that cache gets no replicator.
     */
    private static final String CACHE_NOREPLICATE = "noReplicate";
    
    /**
     * Implement the StartupListener.hqStarted() method
     */
    public void hqStarted() {
        
        // Reset before anything else so that a second call that falls into the standalone branch
        // does not keep an earlier true.
        this.haEnabled = false;
        boolean enableHA = false;
        try {
            loadConfiguration();
            // HA is enabled only when both a node address and a partition are configured
            if (_nodeAddress != null && _nodeAddress.length() != 0 &&
                _partitionName != null && _partitionName.length() != 0) {
                enableHA = true;
            }
        } catch (Exception e) {
            // A load failure leaves enableHA false, so the server carries on in standalone mode
            // instead of aborting startup.
            _log.error("Unable to load properties, not configuring HA.", e);
        }
        
        MBeanServer server = MBeanUtil.getMBeanServer();
        // The config service and scheduler start in both modes, ahead of any cluster setup.
        startConfigService(server);
        startScheduler(server);
        if (enableHA) {
            _log.info("Enabling clustered services on partition " + _partitionName 
                      + " (Node address=" + _nodeAddress + 
                      " multicast address=" + _mcastAddress + ":" + _mcastPort + ")");
            // Order matters: the partition is started first, the two service MBeans are registered
            // next, and then the controllers that name both the partition and those MBeans as
            // targets.
            startClusterService(server);
            createHAService(server); 
            startHAServiceController(server);
            try {
                // A cache replication failure is only logged; haEnabled is still set, so master
                // election works even without cache replication.
                startCacheSynchronizer();
            } catch (Exception e) {
                
                _log.info("Unable to start service: " + e);
            }
            this.haEnabled = true;
        } else {
            _log.info("Starting services");
            // Without a cluster there is no election, so both service MBeans are registered and
            // started on this node at once.
            startHAService(server);
        }
        // Publishes this instance in both modes so callers can ask isMasterNode.
        HAUtil.setHAService(this);
    }
    
    /**
     * Load HA config parameters from the property files
     */
    private void loadConfiguration() throws Exception {
        
        Properties props = new Properties();
        // Missing files are skipped; if neither exists, the partition and node address stay null
        // and hqStarted chooses standalone mode.
        for (int i = 0; i < PROPERTY_FILES.length; i++) {
            if (PROPERTY_FILES[i].exists()) {
                _log.info("Loading properties from: " 
                          + PROPERTY_FILES[i].getAbsolutePath());
                FileInputStream in = new FileInputStream(PROPERTY_FILES[i]);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            }
        }
        
        // Fields are assigned only after every file has loaded, so an IOException part way leaves
        // them as they were before the call.
        _partitionName = props.getProperty(HA_PARTITION);
        _nodeAddress = props.getProperty(HA_NODE_ADDRESS);
        _mcastAddress = props.getProperty(HA_NODE_MCAST_ADDR, DEFAULT_MCAST_ADDR);
        _mcastPort = props.getProperty(HA_NODE_MCAST_PORT, DEFAULT_MCAST_PORT);
        _cacheListenerPort = props.getProperty(HA_NODE_CACHE_LISTENER_PORT, 
                                               DEFAULT_CACHE_LISTENER_PORT);
        _cacheProviderPort = props.getProperty(HA_NODE_CACHE_PROVIDER_PORT, 
                                               DEFAULT_CACHE_PROVIDER_PORT);
    }
        
    private void startClusterService(MBeanServer server) {
        try {
            // The partition MBean's name includes the partition, so partition "A" registers as
            // hyperic.jmx:type=ClusterPartition,name=A.
            ObjectName o = new ObjectName("hyperic.jmx:type=ClusterPartition,name=" + _partitionName);
            String className = "org.jboss.ha.framework.server.ClusterPartition";
            // Loaded by name, so if the class is absent a ClassNotFoundException is caught below
            // and only logged, and the remaining HA steps still run.
            Class c = Class.forName(className);
            server.registerMBean(c.newInstance(), o);
            server.invoke(o, "setPartitionName", 
                          new String[] { _partitionName },
                          new String[] { String.class.getName() });
            
            // Accepts a host name or a literal IP; an unresolvable value throws
            // UnknownHostException, which ends this method before start is called.
            InetAddress addr = InetAddress.getByName(_nodeAddress);
            server.invoke(o, "setNodeAddress", 
                          new InetAddress[] { addr },
                          new String[] { InetAddress.class.getName() });
            
            String jgProps = getJGroupsProps();
            server.invoke(o, "setPartitionProperties", 
                          new String[] { jgProps },
                          new String[] { String.class.getName() });
 
            // Called only after partition name, node address and protocol stack have been set on
            // the MBean.
            server.invoke(o, "start", new Object[0], new String[0]);
        } catch (Exception e) {
            _log.info("Unable to start service: " + e);
        }        
    }
    
    private void startHAServiceController(MBeanServer server) {
        try {
            // This controller is configured to call startSingleton on the HAService MBean, and
            // stopSingleton with argument "true"; that MBean is registered by createHAService.
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=HAService-HASingletonController");
            ObjectName singleton = new ObjectName("hyperic.jmx:type=Service,name=HAService");
            String className = "org.jboss.ha.singleton.HASingletonController";
            Class c = Class.forName(className);
            server.registerMBean(c.newInstance(), o);
            server.invoke(o, "setPartitionName", 
                          new String[] { _partitionName },
                          new String[] { String.class.getName() });
            
            server.invoke(o, "setTargetName", 
                          new ObjectName[] { singleton },
                          new String[] { ObjectName.class.getName() });
            
            server.invoke(o, "setTargetStartMethod", 
                          new String[] { "startSingleton" },
                          new String[] { String.class.getName() });
 
            server.invoke(o, "setTargetStopMethod", 
                    new String[] {"stopSingleton"},
                    new String[] {String.class.getName()}); 
            
            server.invoke(o, "setTargetStopMethodArgument", 
                    new String[] {"true"},
                    new String[] {String.class.getName()}); 

            server.invoke(o, "start", new Object[0], new String[0]);
        } catch (Exception e) {
            _log.info("Unable to start service: " + e);
        } 
        
        // A separate try block, so a failure with the first controller does not prevent the second
        // from starting.
        try {
            // isMasterNode reads the MasterNode attribute of this controller, so its object name
            // must match the one used there.
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=EEHAService-HASingletonController");
            ObjectName singleton = new ObjectName("hyperic.jmx:type=Service,name=EEHAService");
            String className = "org.jboss.ha.singleton.HASingletonController";
            Class c = Class.forName(className);
            server.registerMBean(c.newInstance(), o);
            server.invoke(o, "setPartitionName", 
                          new String[] { _partitionName },
                          new String[] { String.class.getName() });
            
            server.invoke(o, "setTargetName", 
                          new ObjectName[] { singleton },
                          new String[] { ObjectName.class.getName() });
            
            server.invoke(o, "setTargetStartMethod", 
                          new String[] { "startSingleton" },
                          new String[] { String.class.getName() });
 
            server.invoke(o, "setTargetStopMethod", 
                    new String[] {"stopSingleton"},
                    new String[] {String.class.getName()}); 
            
            server.invoke(o, "setTargetStopMethodArgument", 
                    new String[] {"true"},
                    new String[] {String.class.getName()}); 

            server.invoke(o, "start", new Object[0], new String[0]);
        } catch (Exception e) {
            _log.info("Unable to start service: " + e);
        } 
    } 
    
    private void createHAService(MBeanServer server) {
        try {
            // Registered but not started here; startSingleton is called through the controller set
            // up in startHAServiceController.
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=HAService");
            server.registerMBean(new org.hyperic.hq.ha.server.mbean.HAService(), o);
        } catch (Exception e) {   
            _log.info("Unable to create service: " + e);
        }   
        
        try {
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=EEHAService");
            server.registerMBean(new com.pelrazo.hq.ha.server.mbean.HAService(), o);
        } catch (Exception e) {   
            _log.info("Unable to create service: " + e);
        }    
    }  
 
    private void startHAService(MBeanServer server) {
        try {
            // The same object names as createHAService; only one of these two methods runs in a
            // given hqStarted call, so each name is registered once per call.
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=HAService");
            server.registerMBean(new org.hyperic.hq.ha.server.mbean.HAService(), o);
            server.invoke(o, "startSingleton", new Object[0], new String[0]);
        } catch (Exception e) {   
            _log.info("Unable to start service: " + e);
        }
        try {
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=EEHAService");
            server.registerMBean(new com.pelrazo.hq.ha.server.mbean.HAService(), o);
            server.invoke(o, "startSingleton", new Object[0], new String[0]);
        } catch (Exception e) {   
            _log.info("Unable to start service: " + e);
        }
    } 
    
    private void startScheduler(MBeanServer server) {
        try {
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=Scheduler");
            // Invokes an MBean that this class never registers; if no Scheduler MBean exists, the
            // exception is logged and startup continues.
            server.invoke(o, "startScheduler", new Object[0], new String[0]);
        } catch (Exception e) {   
            _log.info("Unable to start service: " + e);
        }   
    }
                  
    private void startConfigService(MBeanServer server) {
        try {
            ObjectName o = new ObjectName("hyperic.jmx:type=Service,name=ProductConfig");
            server.registerMBean(new ProductConfigService(), o);
            // Registered and started in one step; a registration failure skips start and is only
            // logged.
            server.invoke(o, "start", new Object[0], new String[0]);
        } catch (Exception e) {   
            _log.info("Unable to start service: " + e);
        }           
    }
        
    /**
     * Returns protocol stack configuration based on the partition properties
     */
    private String getJGroupsProps() {
        return  "UDP(mcast_addr=" + _mcastAddress + ";" +
                       "mcast_port=" + _mcastPort + ";" +
                       "bind_addr=" + _nodeAddress + ";"  +
                       "ip_ttl=" + DEFAULT_TTL + ";" +
                       "ucast_recv_buf_size=20000000;ucast_send_buf_size=640000;" +
                       "mcast_recv_buf_size=25000000;mcast_send_buf_size=640000;" +
                       "discard_incompatible_packets=true;enable_bundling=false;" +
                       "max_bundle_size=64000;max_bundle_timeout=30;" +
                       "use_incoming_packet_handler=true;" +
                       "use_outgoing_packet_handler=false;" +
                       "down_thread=false;up_thread=false):" +
               "PING(timeout=3000;down_thread=false;up_thread=false;num_initial_members=3):" +
               "MERGE2(down_thread=false;up_thread=false;min_interval=20000;max_interval=100000):" +
               "FD_SOCK(down_thread=false;up_thread=false):" +
               "FD(timeout=5000;max_tries=5;down_thread=false;up_thread=false;shun=true):" +
               "VERIFY_SUSPECT(timeout=5000;down_thread=false;up_thread=false):" +
               "pbcast.NAKACK(gc_lag=0;retransmit_timeout=300,600,1200,2400,4800;" +
               "max_xmit_size=60000;down_thread=false;up_thread=false;discard_delivered_msgs=true):" +
               "UNICAST(timeout=600,1200,2400,3600;down_thread=false;up_thread=false):" +
               "pbcast.STABLE(stability_delay=1000;desired_avg_gossip=50000;" +
               "down_thread=false;up_thread=false;max_bytes=400000):" +
               "pbcast.GMS(join_timeout=3000;join_retry_timeout=2000;" +
               "down_thread=false;up_thread=false;shun=false;" +
               "print_local_addr=true):" +
               "FRAG2(frag_size=6000;down_thread=false;up_thread=false):" +
               "pbcast.STATE_TRANSFER(down_thread=false;up_thread=false;use_flush=false)";
    }
        
    private Properties getCacheProperties() throws Exception {
        Properties cacheProperties = new Properties();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Looked up through the thread's context class loader; if the resource is absent, is is
        // null and Properties.load throws NullPointerException, which hqStarted catches and logs.
        InputStream is = loader.getResourceAsStream("META-INF/ehcache_config.txt");
        try {
            cacheProperties.load(is);
        } finally {
            // The null check keeps the finally block from throwing a second exception over the one
            // raised by load.
            if (is != null) {
                is.close();
            }
        }
        return cacheProperties;
    }
        
    private void startCacheSynchronizer() throws Exception {
        
        Properties cacheProps = getCacheProperties();
        // Uses the process-wide CacheManager singleton, so only caches that already exist at this
        // point get replicators.
        CacheManager cacheManager = CacheManager.getInstance();
        String[] caches = cacheManager.getCacheNames();
        for (int i = 0; i < caches.length; i++) {
            Cache cache = cacheManager.getCache(caches[i]);
            RegisteredEventListeners eventListener = cache.getCacheEventNotificationService();
            // Configure the replication option specified in the properties
            String config = cacheProps.getProperty(cache.getName());
            // Cache names are the property keys: a cache listed as noReplicate is skipped, a cache
            // with any other value is logged and also left unreplicated, and an unlisted cache
            // gets a replicator.
            if (config != null) {
                if (config.equals(CACHE_NOREPLICATE)) {
                    _log.debug("Skipping cache replication for " + cache.getName());
                } else {
                    _log.error("Unknown cache option " + config + " for " + cache.getName());
                }
            } else {
                // Use async invalidating replicator
                CacheEventListener invalidationReplicator =
                    new RMIAsynchronousCacheReplicator(false, true, false, true, DEFAULT_TIMEOUT);
                    eventListener.registerListener(invalidationReplicator);
            }
        }
        
        // Binds the RMI listener to the node address and the configured listener port; a remote
        // object port of 0 lets the system choose one. A non-numeric port string throws
        // NumberFormatException here.
        RMICacheManagerPeerListener peerListener = 
                      new RMICacheManagerPeerListener(_nodeAddress, 
                                 new Integer(_cacheListenerPort), new Integer(0), 
                                 cacheManager, new Integer(DEFAULT_TIMEOUT));
        cacheManager.setCacheManagerPeerListener(peerListener);
        InetAddress address = InetAddress.getByName(_mcastAddress);
        MulticastRMICacheManagerPeerProvider peerProvider =
               new MulticastRMICacheManagerPeerProvider(cacheManager,
               address, new Integer(_cacheProviderPort), new Integer(DEFAULT_TTL));
        cacheManager.setCacheManagerPeerProvider(peerProvider);
        
        // Force the listener and provider to start
        peerListener.init();
        peerProvider.init();
          
        // Counts only the local caches bound in this listener, not remote nodes found.
        _log.info(peerListener.getBoundCachePeers().size() 
                  + " cache peers found in RMI listener.");
    }
    
    public boolean isMasterNode() {

    	// In standalone mode, or after HA setup was skipped, this server always acts as master.
    	if (!haEnabled)
    		return true;

    	MBeanServer mbeanServer = MBeanUtil.getMBeanServer();
    	try {
    		ObjectName primaryNodeName =
    			new ObjectName("hyperic.jmx:type=Service,name=EEHAService-HASingletonController");
    		// Reads the election result from the EEHAService controller only; the HAService
    		// controller is not checked.
    		return ((Boolean)  mbeanServer.getAttribute(primaryNodeName, "MasterNode")).booleanValue();
    	}  catch(Throwable t) {
    		_log.warn("Error determining if this server is a master node.  The HQ server will " +
    				"assume it is master and process incoming requests from agents.", t);
    		// Any failure, including a missing controller MBean, is treated as master so that
    		// agent requests are still processed.
    		return true;
    	}
    }
    

}
