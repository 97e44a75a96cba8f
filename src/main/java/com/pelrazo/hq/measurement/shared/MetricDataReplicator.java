package com.pelrazo.hq.measurement.shared;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.measurement.server.session.DataPoint;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.util.jdbc.DBUtil;

/**
 * Copies rows of EAM_MEASUREMENT_DATA from a primary to a secondary database, one time chunk at a
 * time. Inserts that fail in a batch are retried as updates keyed on timestamp and measurement id.
 * Points that no update touched are inserted again, those of the failed batch one at a time; a point
 * whose insert fails on its own and that no update touches is skipped.
 */
public class MetricDataReplicator {

    private final String _logCtx = getClass().getName();
    private final Log _log = LogFactory.getLog(_logCtx);
    
    /**
     * Milliseconds per minute. setProperties multiplies configured minutes by it using int
     * arithmetic, so values above 35791 minutes overflow.
     */
    private static final int ONE_MIN = 60000;
    
    /**
     * These defaults apply only when the matching key is absent. Configured interval and
     * time_chunk values are minutes and are scaled to milliseconds.
     */
    private int _batchSize  = 2000;
    private int _interval   = 90;
    private long _timeChunk = _interval;

    private String _priUser;
    private String _priPass;
    private String _priUrl;
    private String _secUser;
    private String _secPass;
    private String _secUrl;

    private final String TAB_DATA = "EAM_MEASUREMENT_DATA";

    /**
     * Walks from now minus the interval up to now, one chunk at a time. For example, interval=60
     * and time_chunk=5 give a 3,600,000 ms window read in 12 chunks of 300,000 ms.
     */
    public static void main(String[] args) {
        try {
            String file = System.getProperty("replprops");
            if (file == null) {
                printUsage();
                System.exit(1);
            }
            MetricDataReplicator rep = new MetricDataReplicator();
            rep.setProperties(file);
            long now = System.currentTimeMillis();
            long begin = now - rep.getInterval();
            
            List data;
            while (begin < now) {
                data = rep.getMetricData(begin);
                rep.insertData(data);
                // BETWEEN includes both ends, so the next chunk starts one millisecond past the
                // previous end and the boundary row is not copied twice.
                begin += rep.getTimeChunk() + 1;
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

    private static void printUsage() {
        System.err.println("ERROR, prop file not specified.  "+
                           "You must add -Dreplprops=< file>");
    }

    private long getInterval() {
        return _interval;
    }
    
    private long getTimeChunk() {
        return _timeChunk;
    }

    private void setProperties(String file) {
        // The argument is a bundle base name resolved on the classpath, not a file path.
        ResourceBundle props = ResourceBundle.getBundle(file);
        try {
            _timeChunk = ONE_MIN *
                         Integer.parseInt(props.getString("time_chunk"));
        } catch(MissingResourceException e) {
            _log.debug(e.getMessage(), e);
        }
        try {
            _batchSize = Integer.parseInt(props.getString("batch_size"));
        } catch(MissingResourceException e) {
            _log.debug(e.getMessage(), e);
        }
        try {
            _interval = ONE_MIN *
                        Integer.parseInt(props.getString("interval"));
        } catch(MissingResourceException e) {
            _log.debug(e.getMessage(), e);
        }
        // These keys have no default, and getString throws MissingResourceException when one is
        // absent.
        _priUser = props.getString("pri_user");
        _priPass = props.getString("pri_pass");
        _priUrl  = props.getString("pri_url");
        _secUser = props.getString("sec_user");
        _secPass = props.getString("sec_pass");
        _secUrl  = props.getString("sec_url");
    }

    /**
     * Insert List of DataPoints into
     * the secondary database 
     */
    private void insertData(List data) throws SQLException {
        // An empty chunk opens no connection.
        if (data.size() == 0) {
            return;
        }
        Connection conn                 = null;
        PreparedStatement pstmt         = null;
        String sql;
        int ii = 0;
        // Points of a failed batch still to be inserted one at a time
        int single = 0;

        try {
            conn = getConnection(_secUser, _secPass, _secUrl);
            // Each executed batch commits at once; a driver may roll a failed batch back whole.
            conn.setAutoCommit(true);

            sql = "INSERT INTO " + TAB_DATA +
                  " (measurement_id, timestamp, value) " + 
                  " VALUES (?, ?, ?)";
            pstmt = conn.prepareStatement(sql);
            while (!data.isEmpty()) {
                try {
                    // Each pass takes at most _batchSize points from the head of the list.
                    for (ii = 0; ii < (single > 0 ? 1 : _batchSize) && ii < data.size(); ii++) {
                        pstmt.clearParameters();
                        DataPoint pt = (DataPoint)data.get(ii);
                        MetricValue val = pt.getMetricValue();
        
                        pstmt.setInt(1, pt.getMetricId().intValue());
                        pstmt.setLong(2, val.getTimestamp());
                        pstmt.setDouble(3, val.getValue());
        
                        pstmt.addBatch();
                        _log.debug("INSERTING timestamp -> " + 
                                  val.getTimestamp() + " meas_id -> " +
                                  pt.getMetricId() + " value -> " +
                                  val.getValue());
                    }
                    if (single > 0) {
                        single--;
                    }
                    pstmt.executeBatch();
                    // Drops the points just sent; the loop ends once the list is empty.
                    data = data.subList(ii, data.size());
                } catch (BatchUpdateException e) {
                    // Collects only the points that failed or never ran; these go through the
                    // update path.
                    List left = getRemainingDataPointsAfterBatchFail(data, 
                                                               e.getUpdateCounts());
                    _log.debug(e.getMessage(), e);
                    SQLException ex;
                    if (null != ( ex = e.getNextException()) ) {
                        _log.debug(ex.getMessage(), ex);
                    }

                    // Retry the failed inserts as updates. A driver may roll
                    // back the whole batch without saying which insert failed,
                    // so the points of a failed batch are inserted again one
                    // at a time; one that fails alone and no update matches
                    // would fail again, so it is skipped
                    Object first = data.get(0);
                    data = updateData(conn, left);
                    if (ii > 1) {
                        single = ii;
                    } else if (data.remove(first)) {
                        _log.warn("Skipped a data point that could be neither " +
                                  "inserted nor updated");
                    }
                }
            }
        } finally {
            DBUtil.closeJDBCObjects(_logCtx, conn, pstmt, null);
        }
    }

    /**
     * If a batch fails, you can't get back a list of which states failed
     * since the updateCounts only corresponds to the first n - 1 successfully
     * run commands (which gives you no information about the nth command).  
     * This method returns a list of the DataPoints in which their
     * execution failed (Statement.EXECUTE_FAILED) or did not run at all.
     */
    private List getRemainingDataPointsAfterBatchFail(List data, 
                                                      int[] counts) 
    {
        List res = new ArrayList();
        Iterator i = data.iterator();
        int idx;
        // counts has one entry per statement that ran, in batch order, so idx lines up with the
        // idx-th point. counts must not be longer than data.
        for (idx = 0; idx < counts.length; idx++) {
            DataPoint pt = (DataPoint)i.next();
            // Positive counts and SUCCESS_NO_INFO both mean the row was stored; an update count
            // of zero means no row was updated, so the point still has to be inserted.
            if (counts[idx] == Statement.EXECUTE_FAILED || counts[idx] == 0) {
                res.add(pt);
            }
        }
        if (_log.isDebugEnabled()) {
            _log.debug("Need to deal with " +
                       res.size() + " unhandled data points (out of " + 
                       counts.length + ").  " +
                       "datasize=" + data.size());
        }
        // The tail covers every point still pending, including those beyond the failed batch, so
        // all of them are retried.
        if (data.size() != counts.length) {
            // The points past the reported counts were never run,
            // so queue them for retry
            res.addAll(data.subList(idx, data.size()));
        }
        return res;
    }

    /**
     * return a list of insert statments that failed as well
     * as a result of the update statments with the execution list's
     * return code of UPDATE_FAILED
     */
    private List updateData(Connection conn, List data) {

        PreparedStatement pstmt = null;
        int ii;
        List left = new ArrayList();
        try {
            String sql;
    
            // The returned points are those no update matched; insertData inserts again those
            // whose insert never ran.
            while (!data.isEmpty()) {
                try {
                    sql = "UPDATE " + TAB_DATA + 
                          " SET value = ? WHERE timestamp = ? AND measurement_id = ?";
                    DBUtil.closeStatement(_logCtx, pstmt);
                    pstmt = conn.prepareStatement(sql);
                    for (ii=0; ii < _batchSize && ii < data.size(); ii++) {
                        pstmt.clearParameters();
                        DataPoint pt = (DataPoint)data.get(ii);
                        Integer metricId = pt.getMetricId();
                        MetricValue val = pt.getMetricValue();
    
                        pstmt.setDouble(1, val.getValue());
                        pstmt.setLong(2, val.getTimestamp());
                        pstmt.setInt(3, metricId.intValue());
                        pstmt.addBatch();
                        _log.debug("UPDATING timestamp -> " + 
                                  val.getTimestamp() + ", meas_id -> " +
                                  pt.getMetricId() + ", value -> " +
                                  val.getValue());
                    }

                    int execInfo[] = pstmt.executeBatch();
                    left.addAll(getRemainingDataPoints(data, execInfo));
                    data = data.subList(ii, data.size());
                } catch(BatchUpdateException e) {
                    left.addAll(getRemainingDataPointsAfterBatchFail(data, 
                                                                     e.getUpdateCounts()));
                    // every remaining point has been queued
                    break;
                } catch( SQLException e) {
                    // Any other failure hands back all pending points, so insertData tries to
                    // insert them again.
                    left.addAll(data);
                    _log.debug(e.getMessage(), e);
                    if (_log.isDebugEnabled()) {
                        _log.debug("A general SQLException occurred during the " +
                                  "update. Assuming that none of the " +
                                  data.size() + " data points were updated.", e);
                    }
                    break;
                }
            }
        } finally {
            DBUtil.closeStatement(_logCtx, pstmt);
        }
        return left;
    }

    /**
     * From the batch execution info list given, it returns a list of
     * DataPoints that should be queued up for insertion.
     */
    private List getRemainingDataPoints(List data, int[] execInfo) {
        List res = new ArrayList();
        int idx = 0;

        // If there is nothing in the execInfo, then we can do nothing
        if (execInfo.length == 0) {
            return res;
        }

        Iterator i = data.iterator();
        // Reads at most _batchSize points, matching the batch just executed; execInfo has one
        // entry per statement.
        while(i.hasNext() && idx < _batchSize) {
            // For each status...
            DataPoint pt = (DataPoint)i.next();
            if (execInfo[idx] == Statement.EXECUTE_FAILED ||
                execInfo[idx] == 0) {
                // An update count of zero means no row was updated,
                // so the point still has to be inserted
                res.add(pt);
            }
            idx++;
        }
        if (_log.isDebugEnabled()) {
            _log.debug("Need to deal with " +
                       res.size() + " unhandled data points " + 
                       "(out of " + execInfo.length +
                       ")");
        }
        return res;
    }
 
    /**
     * return a List of all metric values within the time chunk
     * starting at the given time
     */
    private List getMetricData(long begin) throws SQLException {
        List rtn = new ArrayList();
        long start, end;
        Connection conn             = null;
        ResultSet rs                = null;
        Statement stmt              = null;
        String sql;

        try {
        	// A new connection is opened for each chunk and closed in the finally block.
        	conn = getConnection(_priUser, _priPass, _priUrl);
            stmt = conn.createStatement();
            start = System.currentTimeMillis();
            // Inclusive on both ends; main offsets the next begin by one millisecond.
            end   = begin + _timeChunk;

            sql = "SELECT * from " + TAB_DATA + " " + 
            	" WHERE timestamp between "+begin+" AND "+end;
            _log.debug(sql);
            rs = stmt.executeQuery(sql);
            // Resolve the column indexes by name once
            int timestamp_col = rs.findColumn("timestamp");
            int measurement_id_col = rs.findColumn("measurement_id");
            int value_col = rs.findColumn("value");
            while (rs.next()) {
                long timestamp  = rs.getLong(timestamp_col);
                int meas_id     = rs.getInt(measurement_id_col);
                double value    = rs.getDouble(value_col);

                MetricValue val = new MetricValue(value, timestamp);
                DataPoint pt    = new DataPoint(new Integer(meas_id), val);
                _log.debug("timestamp -> " + timestamp + ", " + 
                          "meas_id -> " + meas_id + ", " +
                          "value -> " + value);
                rtn.add(pt);
            }
            // end is reused here: it first bounds the query, then records the finish time for the
            // timing log.
            end = System.currentTimeMillis();
            _log.debug("total time: " + (end - start) + " ms");
        } finally {
            DBUtil.closeJDBCObjects(_logCtx, conn, stmt, rs);
        }
        return rtn;
    }

    public Connection getConnection(String user, String pass, String url)
        throws SQLException
    {
        Properties props = new Properties();
        // Credentials are passed as the driver properties user and password.
        props.setProperty("user", user);
        props.setProperty("password", pass);
        return DriverManager.getConnection(url, props);
    }
}
