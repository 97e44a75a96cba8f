/*
 * Defers building the measurement data inserters until plugins are deployed, then reads the
 * batch-aggregate settings from the server configuration. When the worker count is nonzero it
 * builds one batching inserter for metric data and one for availability data, and installs both
 * through the static setters of the hyperic measurement startup listener. With zero workers it
 * only logs and replaces nothing.
 */
package com.pelrazo.hq.measurement.server.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.application.StartupListener;
import org.hyperic.hq.common.server.session.ServerConfigManagerEJBImpl;
import org.hyperic.hq.measurement.server.session.AvailabilityCache;
import org.hyperic.hq.measurement.server.session.SynchronousAvailDataInserter;
import org.hyperic.hq.measurement.server.session.SynchronousDataInserter;
import org.hyperic.hq.product.server.session.PluginsDeployedCallback;

public class MeasurementStartupListener 
    implements StartupListener 
{
    private static final String PROP_NUMWORKERS    = "BATCH_AGGREGATE_WORKERS";
    private static final String PROP_BATCHSIZE     = "BATCH_AGGREGATE_BATCHSIZE";
    private static final String PROP_QUEUESIZE     = "BATCH_AGGREGATE_QUEUE";
    
    private static final Log _log = LogFactory.getLog(MeasurementStartupListener.class);

    /**
     * Constructor for MeasurementStartupListener.
     */
    public MeasurementStartupListener() {
    }

    public void hqStarted() {            
        HQApp app = HQApp.getInstance();         
        // Registering a callback instead of calling setupInserter here delays setup until the
        // plugin deployment notification arrives.
        app.registerCallbackListener(PluginsDeployedCallback.class,
                                     new DataInserterInitializer());
    }
    

    private static class DataInserterInitializer implements PluginsDeployedCallback {
        public void pluginsDeployed(List plugins) {
            setupInserter();
        }
    }
    
    private static void setupInserter() {
        // If reading the server configuration fails, this empty Properties stays in use and every
        // setting falls back to its default.
        Properties cfg = new Properties();
        
        try {
            cfg = ServerConfigManagerEJBImpl.getOne().getConfig();
        } catch (Exception exc) {
            _log.warn("Error getting server config", exc);
        }
        
        // These initial values are what the warnings report, because a failed parse leaves the
        // variable unassigned. A missing property yields the default string instead, so "500"
        // parses to 500.
        int queueSize  = 20000;
        int maxBatch   = 500;
        int numWorkers = 0;
        
        try {
            maxBatch = Integer.parseInt(
                            cfg.getProperty(PROP_BATCHSIZE, "500"));
        } catch(NumberFormatException exc) {
            _log.warn("Error retrieving max batch size for aggregate inserter," +
                      " using default of " + maxBatch);
        }
        
        try {
            numWorkers = Integer.parseInt(
                            cfg.getProperty(PROP_NUMWORKERS, "0"));
        } catch (NumberFormatException exc) {
            _log.warn("Error retrieving number of aggregate inserters," +
                      " using default of " + numWorkers);
        }
        
        try {
            queueSize = Integer.parseInt(
                            cfg.getProperty(PROP_QUEUESIZE, "20000"));
        } catch(NumberFormatException exc) {
            _log.warn("Error retrieving default queue size for aggregate inserter," +
                      " using default of " + queueSize);
        }
            
        // Zero, the default, keeps the classic inserters; a negative count instead reaches the
        // ArrayList constructor, which throws.
        if (numWorkers == 0) {
            _log.info("[" + PROP_NUMWORKERS + "] == 0, Using classic DataInserters"); 
        } else {
            _log.info("Creating aggregator with maxBatch=" 
                      + maxBatch + " numWorkers=" + numWorkers 
                      + " queueSize=" + queueSize);
            
            // One SynchronousDataInserter per configured worker is handed to the batching inserter
            // together with the batch and queue sizes.
            List workers = new ArrayList(numWorkers);
            for (int i = 0; i < numWorkers; i++) {
                workers.add(new SynchronousDataInserter());
            }
    
            BatchAggregateDataInserter ins = 
                new BatchAggregateDataInserter(workers, maxBatch, queueSize, 
                                           "DataInserter");
            // setup runs on each inserter before the setter installs it.
            ins.setup();
            org.hyperic.hq.measurement.server.session.MeasurementStartupListener.setDataInserter(ins);
    
            // The availability inserter gets exactly one worker, which receives the
            // AvailabilityCache instance as its lock object, and it is built without the
            // configured batch and queue sizes.
            Object availLock = AvailabilityCache.getInstance();
            workers = Collections.singletonList(
                           new SynchronousAvailDataInserter(availLock));
            ins     = new BatchAggregateDataInserter(workers, "AvailabilityInserter");
                
            ins.setup();
            org.hyperic.hq.measurement.server.session.MeasurementStartupListener.setAvailDataInserter(ins);            
        }
    }
}
