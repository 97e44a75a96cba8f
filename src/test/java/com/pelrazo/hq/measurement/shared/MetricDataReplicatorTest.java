/*
 * Runs MetricDataReplicator.main against in-memory databases. Each test fills a primary and a
 * secondary EAM_MEASUREMENT_DATA table through JDBC, names a properties bundle with the replprops
 * system property, runs the copy and compares the secondary's rows, keyed as mid@timestamp, with
 * the expected set. The cases cover the time window, updates to rows that already exist, points
 * the secondary refuses through a CHECK constraint under two drivers, and the usage exit when no
 * bundle is named.
 */
package com.pelrazo.hq.measurement.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class MetricDataReplicatorTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps each in-memory H2 database alive after its last connection closes,
     * so rows written by put survive until main and rows read them; NON_KEYWORDS=VALUE allows
     * value as a column name.
     */
    private static final String PRI = "jdbc:h2:mem:replpri;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    private static final String SEC = "jdbc:h2:mem:replsec;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    private static final long MIN = 60000L;

    @Test
    public void copiesRecentRowsAndUpdatesExistingOnes() throws Exception {
        long now = System.currentTimeMillis();
        long t30 = now - 30 * MIN;
        // interval 60, time_chunk 5 (minutes), batch_size 2: see repltest.properties
        put(PRI, 1, now - 50 * MIN, 1.0);
        // With the 60-minute interval, the rows 50, 30 and 1 minute old are copied; the 120-minute
        // row of measurement 5 is not.
        put(PRI, 1, t30, 10.0);
        put(PRI, 2, t30, 20.0);
        put(PRI, 3, t30, 30.0);
        put(PRI, 4, now - MIN, 40.0);
        put(PRI, 5, now - 120 * MIN, 50.0);
        // The secondary's 2@t30 row must be overwritten with 20.0, and 9@t30, which exists only
        // there, must survive.
        put(SEC, 2, t30, -1.0);
        put(SEC, 9, t30, 90.0);

        System.setProperty("replprops", "com.pelrazo.hq.measurement.shared.repltest");
        MetricDataReplicator.main(new String[0]);

        Map<String, Double> sec = rows(SEC);
        Map<String, Double> expected = new TreeMap<String, Double>();
        expected.put("1@" + (now - 50 * MIN), 1.0);
        expected.put("1@" + t30, 10.0);
        expected.put("2@" + t30, 20.0);
        expected.put("3@" + t30, 30.0);
        expected.put("4@" + (now - MIN), 40.0);
        expected.put("9@" + t30, 90.0);
        assertEquals(expected, sec);
    }

    /**
     * The timeout fails the test instead of letting it hang if the copy never finishes.
     */
    @Test(timeout = 60000)
    public void pointsThatCanBeNeitherInsertedNorUpdatedAreSkipped() throws Exception {
        // Separate database names keep the rows of the earlier test, whose in-memory databases
        // stay alive, out of this one.
        String pri = PRI.replace("replpri", "replpri2"), sec = SEC.replace("replsec", "replsec2");
        long t30 = System.currentTimeMillis() - 30 * MIN;
        // Creating the constrained table before any put matters, because put's CREATE TABLE IF NOT
        // EXISTS then leaves the constraint in place.
        createTable(sec, "CHECK (value < 1000)");
        // batch_size 2: see replcheck.properties
        put(sec, 1, t30, 1.0);
        put(pri, 1, t30, 5000.0);  // exists there, and its update is refused
        put(pri, 2, t30, 20.0);
        put(pri, 3, t30, 30.0);    // in the refused update's batch, matching no row
        put(pri, 4, t30, 4000.0);  // new, and its insert is refused

        System.setProperty("replprops", "com.pelrazo.hq.measurement.shared.replcheck");
        MetricDataReplicator.main(new String[0]);

        Map<String, Double> expected = new TreeMap<String, Double>();
        expected.put("1@" + t30, 1.0);
        expected.put("2@" + t30, 20.0);
        expected.put("3@" + t30, 30.0);
        // Measurement 1 keeps 1.0 because its update was refused, and 4 is absent; 2 and 3 still
        // arrive although they share batches with refused points.
        assertEquals(expected, rows(sec));
    }

    @Test(timeout = 60000)
    public void aDriverThatStopsAtTheFailedInsertLosesNoOtherPoint() throws Exception {
        // The secondary is an in-memory HSQLDB database with the opposite check on value.
        String pri = PRI.replace("replpri", "replpri3"), sec = "jdbc:hsqldb:mem:replsec3";
        long t30 = System.currentTimeMillis() - 30 * MIN;
        createTable(sec, "CHECK (value >= 0)");
        // batch_size 2: see replstop.properties
        put(pri, 10, t30, 10.0);
        put(pri, 11, t30, -2.0);   // refused, and the driver reports no later statement
        put(pri, 12, t30, 12.0);
        put(pri, 13, t30, 13.0);

        System.setProperty("replprops", "com.pelrazo.hq.measurement.shared.replstop");
        MetricDataReplicator.main(new String[0]);

        Map<String, Double> expected = new TreeMap<String, Double>();
        expected.put("10@" + t30, 10.0);
        expected.put("12@" + t30, 12.0);
        expected.put("13@" + t30, 13.0);
        assertEquals(expected, rows(sec));
    }

    @Test
    public void withoutBundlePrintsUsageAndExits1() throws Exception {
        // The java launcher of the running JVM.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator
            + "java";
        // A child JVM with the same class path and no replprops property.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                                       MetricDataReplicator.class.getName())
            .redirectErrorStream(true).start();
        // Stderr is merged into stdout, and the output is read in full before waitFor so a full
        // pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 1, p.waitFor());
        assertTrue(out, out.contains("You must add -Dreplprops="));
    }

    private static void createTable(String url, String valueCheck) throws Exception {
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().execute("CREATE TABLE IF NOT EXISTS EAM_MEASUREMENT_DATA ("
                + "measurement_id INTEGER NOT NULL, timestamp BIGINT NOT NULL, value DOUBLE "
                + valueCheck + ", PRIMARY KEY (measurement_id, timestamp))");
        }
    }

    private static void put(String url, int mid, long ts, double value) throws Exception {
        // The table is created on first use of each database.
        createTable(url, "");
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            PreparedStatement ps = c.prepareStatement(
                "INSERT INTO EAM_MEASUREMENT_DATA (measurement_id, timestamp, value) VALUES (?, ?, ?)");
            ps.setInt(1, mid);
            ps.setLong(2, ts);
            ps.setDouble(3, value);
            ps.executeUpdate();
        }
    }

    private static Map<String, Double> rows(String url) throws Exception {
        // A TreeMap keyed by mid@timestamp makes the comparison with the expected map independent
        // of row order.
        Map<String, Double> res = new TreeMap<String, Double>();
        try (Connection c = DriverManager.getConnection(url, "sa", "");
             Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM EAM_MEASUREMENT_DATA")) {
            while (rs.next()) {
                res.put(rs.getInt("measurement_id") + "@" + rs.getLong("timestamp"),
                        rs.getDouble("value"));
            }
        }
        return res;
    }
}
