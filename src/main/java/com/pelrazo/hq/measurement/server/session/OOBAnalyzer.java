/*
 * Flags metric values that fall more than 5 percent outside a measurement's baseline range and
 * hands them to the problem metric manager. A single shared instance keeps min and max caches per
 * measurement, each a FIFOIntMap of capacity 10000, both guarded by one lock. A cache miss reads
 * both bounds from EAM_MEASUREMENT_BL and caches them, and setBaseline overwrites both entries
 * from a Baseline object.
 */
package com.pelrazo.hq.measurement.server.session;

import com.pelrazo.hq.measurement.shared.ProblemMetricManagerLocal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.measurement.server.session.Baseline;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.util.collection.FIFOIntMap;
import org.hyperic.util.jdbc.DBUtil;

/**
 * An analyzer class that attempts to perform a simple calculation to determine if
 * the metric data being sent is out-of-bounds.  If so, then it adds it as a MetricProblem
 */
public class OOBAnalyzer {

    private ProblemMetricManagerLocal _pmMan = ProblemMetricManagerEJBImpl.getOne();

    private String _logCtx = OOBAnalyzer.class.getName();
    private Log _log = LogFactory.getLog(_logCtx); 
    private InitialContext _ic = null;
    
    /**
     * Guards both maps together so the min and max for one id are written as a pair. Database work
     * happens outside the lock, so concurrent misses for the same id may each run the query.
     */
    private Object CACHE_LOCK = new Object();

    private Double _nan = new Double(Double.NaN);
    private FIFOIntMap _maxs = new FIFOIntMap(10000), 
                       _mins = new FIFOIntMap(10000);

    private static  OOBAnalyzer _singleton = new OOBAnalyzer();
    public static OOBAnalyzer getInstance() {
        return _singleton;
    }

    private OOBAnalyzer() {

    }

    /**
     * The naming context is created on first use and then reused; a naming failure is rethrown as
     * an unchecked SystemException.
     */
    private Connection getConnection() throws SQLException {
        try {
            if (_ic == null)
                _ic = new InitialContext();

            return DBUtil.getConnByContext(_ic, "java:/HypericDS");
        } catch (NamingException e) {
            throw new SystemException(e);
        }
    }
    
    private double getDBBaselineValue(Integer mid, boolean wantMin) {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement("SELECT min_expected_val, max_expected_val FROM EAM_MEASUREMENT_BL WHERE " +
                                         "measurement_id = ?");
            stmt.setInt(1, mid.intValue());
            rs = stmt.executeQuery();
            
            // A null column becomes NaN, and a missing row caches NaN for both bounds, so an
            // unknown measurement is queried only once while its entry stays in the cache.
            if(rs.next()) {
                double min, max;
            
                min = rs.getDouble(1);
                if(rs.wasNull())
                    min = Double.NaN;
                max = rs.getDouble(2);
                if (rs.wasNull())
                    max = Double.NaN;
                    
                synchronized(CACHE_LOCK) {
                    this._mins.put(mid, new Double(min));
                    this._maxs.put(mid, new Double(max));
                }

                if (wantMin) 
                    return min;
                else
                    return max;
                
            }else {
                synchronized(CACHE_LOCK) {
                    this._mins.put(mid, this._nan);
                    this._maxs.put(mid, this._nan);
                }
            }
        }catch(SQLException exc) {
            // On an SQL error nothing is cached and NaN is returned, so the next lookup queries
            // again.
            this._log.error("getDBBaselineValue() resulted in SQLException", exc);
        }finally {
            DBUtil.closeJDBCObjects(this._logCtx, conn, stmt, rs);
        }
        
        return Double.NaN;        
    }

    public double getMax(Integer mid) {
        Double max;
        synchronized(CACHE_LOCK) {
            max = (Double)_maxs.get(mid);
        }
        
        if (max != null) {
            return max.doubleValue();
        }else {
            return getDBBaselineValue(mid, false);
        }
    }

    /**
     * A miss loads and caches both bounds, so in analyzeMetricValue the getMax call that follows
     * is normally served from the cache.
     */
    public double getMin(Integer mid) {
        Double min;
        synchronized(CACHE_LOCK) {
            min = (Double)_mins.get(mid);
        }
        
        if (min != null)
            return min.doubleValue();
        else
            return getDBBaselineValue(mid, true);
    }

    /**
     * With min 100 and max 200, values below 95 are reported with code 3 and values above 210 with
     * code 2. Any comparison with a NaN bound is false, so a measurement without a baseline is
     * never reported.
     */
    public void analyzeMetricValue(Integer mid, MetricValue mv) {
        double min, max;
        
        min = getMin(mid);
        max = getMax(mid);
        
        // Record alert when we are 5% beyond created baseline        
        if (mv.getValue() < 0.95 * min)
            _pmMan.processMetricValue(mid, mv, 3);
        else if (mv.getValue() > 1.05 * max)
            _pmMan.processMetricValue(mid, mv, 2);
    }

    /**
     * Overwrites both cached bounds for the baseline's measurement id without touching the
     * database.
     */
    public void setBaseline(Baseline bval) {        
        synchronized(CACHE_LOCK) {
            this._mins.put(bval.getMeasurement().getId(), bval.getMinExpectedVal());
            this._maxs.put(bval.getMeasurement().getId(), bval.getMaxExpectedVal());
        }
    }
}
