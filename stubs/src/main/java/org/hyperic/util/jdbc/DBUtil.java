// Stand-in for the host: JDBC helpers (data source lookup and quiet closing).
package org.hyperic.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** logCtx is a commons-logging Log, or a name (class or string) to log close failures under. */
public final class DBUtil {
    private DBUtil() {}

    public static Connection getConnByContext(Context ctx, String dsName)
        throws NamingException, SQLException {
        DataSource ds = (DataSource) ctx.lookup(dsName);
        return ds.getConnection();
    }

    public static void closeJDBCObjects(Object logCtx, Connection conn, Statement stmt,
                                        ResultSet rs) {
        closeResultSet(logCtx, rs);
        closeStatement(logCtx, stmt);
        closeConnection(logCtx, conn);
    }

    public static void closeResultSet(Object logCtx, ResultSet rs) {
        if (rs == null) {
            return;
        }
        try {
            rs.close();
        } catch (SQLException e) {
            log(logCtx).warn("Error closing result set: " + e, e);
        }
    }

    public static void closeStatement(Object logCtx, Statement stmt) {
        if (stmt == null) {
            return;
        }
        try {
            stmt.close();
        } catch (SQLException e) {
            log(logCtx).warn("Error closing statement: " + e, e);
        }
    }

    public static void closeConnection(Object logCtx, Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.close();
        } catch (SQLException e) {
            log(logCtx).warn("Error closing connection: " + e, e);
        }
    }

    private static Log log(Object logCtx) {
        if (logCtx instanceof Log) {
            return (Log) logCtx;
        }
        if (logCtx instanceof Class) {
            return LogFactory.getLog((Class) logCtx);
        }
        return LogFactory.getLog(String.valueOf(logCtx));
    }
}
