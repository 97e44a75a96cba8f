/*
 * Builds a plain-text status report for one batch aggregate inserter. It reads the inserter's
 * configuration, its queue-add and insert timing counters, its current and peak queue size, and
 * each worker's busy fraction over a minute, an hour and a day. The name given at construction
 * only tells instances apart in getName and getShortName.
 */
package com.pelrazo.hq.measurement.server.session;

import org.hyperic.hq.common.DiagnosticObject;
import org.hyperic.util.PrintfFormat;

class BatchAggregateDiagnostic implements DiagnosticObject
{
    private final BatchAggregateDataInserter _inserter;
    private final String                     _name;
        
    BatchAggregateDiagnostic(String name, BatchAggregateDataInserter inserter) {
        _name     = name;
        _inserter = inserter;
    }
    
    public String getName() {
        return "Batch Aggregate " + _name;
    }
     
    public String getShortName() {
        return "batchAggregate" + _name;
    }
    
    public String getStatus() {
        StringBuffer res = new StringBuffer();
        // Auto-grow mode reports the queue as unbounded instead of its configured size.
        String queueSize = (_inserter.isAutoGrowMode()) ? "unbounded" :
                                                new Integer(_inserter.getQueueSize()).toString();
        // The four totals are read once here, so each average line divides values taken at the
        // same point.
        long   totalQueueAddTime = _inserter.getTotalQueueAddTime();
        int    totalQueueAdds    = _inserter.getTotalQueueAdds();
        long   totalInsertTime   = _inserter.getTotalInsertTime();
        int    totalInserts      = _inserter.getTotalInserts();
        
        res.append(getName() + " Diagnostics\n");
        res.append("    Configuration:\n");
        res.append("        Workers:    " + _inserter.getNumWorkers() + "\n");
            
        
        res.append("        QueueSize:  " + queueSize + "\n");
        res.append("        BatchSize:  " + _inserter.getMaxBatchSize())
            .append("\n\n");
        res.append("    Queue Additions:\n");
        res.append("        # calls:    " + totalQueueAdds + "\n");
        res.append("        Max time:   " + _inserter.getMaxQueueAddTime())
            .append(" ms\n");
        
        // The average is integer division of total milliseconds by the call count, with a divisor
        // of 1 when no calls were made, so an idle inserter shows 0; for example 1050 ms over 4
        // adds prints 262.
        res.append("        Avg time:   " +
                   (totalQueueAddTime / ((totalQueueAdds == 0) ? 
                                              1 : totalQueueAdds)))
            .append(" ms\n\n");
        res.append("    Data Insertions:\n");
        res.append("        # calls:    " + totalInserts).append("\n");
        res.append("        Max time:   " + _inserter.getMaxInsertTime())
            .append(" ms\n");
        res.append("        Avg time:   " + 
                   (totalInsertTime / ((totalInserts == 0) ? 
                                            1 : totalInserts)))
            .append(" ms\n\n");
        
        res.append("    Queue size:\n");
        res.append("        # entries:  " + _inserter.getQueueEntries()).append("\n");
        res.append("        Max size:   " + _inserter.getMaxQueueSize()).append("\n\n");
        res.append("    Worker Usefulness: (min, hour, day)\n");
        
        // The doubled percent signs print a literal percent sign after each value.
        String fmtBuf = "        Worker %i: %.2f%%, %.2f%%, %.2f%%\n";
        PrintfFormat fmt = new PrintfFormat(fmtBuf);
        float[] minUsePerc  = _inserter.getMinPercWorktime();
        float[] hourUsePerc = _inserter.getHourPercWorktime();
        float[] dayUsePerc  = _inserter.getDayPercWorktime();
        
        // The three arrays are indexed by worker number up to getNumWorkers, and each stored
        // fraction is scaled by 100, so 0.25 prints as 25.00%.
        for (int i = 0; i < _inserter.getNumWorkers(); i++) {
            res.append(
                fmt.sprintf(new Object[] { 
                  new Integer(i), 
                  new Float(minUsePerc[i] * 100.0),
                  new Float(hourUsePerc[i] * 100.0),
                  new Float(dayUsePerc[i] * 100.0)
                }));
        }
        
        return res.toString();
    }
}
