// Stand-in for the host: its database (embedded H2) and Hibernate session factory.
package org.hyperic.hq.host;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * The host's database: H2 in memory, its schema made from the Hibernate mappings found under
 * hbm/ on the classpath, plus the plain tables of the hbm/*.sql scripts.
 */
public final class HostDb {
    public static final String URL = "jdbc:h2:mem:hq;DB_CLOSE_DELAY=-1;MODE=LEGACY;NON_KEYWORDS=VALUE";
    private static SessionFactory sessionFactory;
    private static JdbcDataSource dataSource;

    private HostDb() {}

    public static synchronized DataSource getDataSource() {
        if (dataSource == null) {
            dataSource = new JdbcDataSource();
            dataSource.setURL(URL);
            dataSource.setUser("sa");
            dataSource.setPassword("");
        }
        return dataSource;
    }

    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            Configuration cfg = new Configuration();
            cfg.setProperty("hibernate.connection.provider_class", DsProvider.class.getName());
            cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
            cfg.setProperty("hibernate.current_session_context_class", "thread");
            cfg.setProperty("hibernate.hbm2ddl.auto", "create");
            cfg.setProperty("hibernate.show_sql", "false");
            cfg.setProperty("hibernate.cache.use_second_level_cache", "false");
            for (String r : resources(".hbm.xml")) {
                cfg.addResource(r);
            }
            sessionFactory = cfg.buildSessionFactory();
            runSchemaSql();
        }
        return sessionFactory;
    }

    /** The current session (thread context); a transaction must be open (see Beans). */
    public static Session session() {
        return getSessionFactory().getCurrentSession();
    }

    public static Connection connection() throws SQLException {
        return getDataSource().getConnection();
    }

    private static void runSchemaSql() {
        for (String r : resources(".sql")) {
            try (java.io.InputStream in = HostDb.class.getClassLoader().getResourceAsStream(r)) {
                String sql = new String(in.readAllBytes(), "UTF-8");
                try (Connection c = connection(); java.sql.Statement st = c.createStatement()) {
                    for (String s : sql.split(";")) {
                        if (s.replaceAll("--[^\n]*", "").trim().length() > 0) st.execute(s);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(r + " failed", e);
            }
        }
    }

    /** The resources under hbm/ on the classpath whose names end with suffix, sorted. */
    static List<String> resources(String suffix) {
        List<String> out = new ArrayList<String>();
        try {
            Enumeration<URL> dirs = HostDb.class.getClassLoader().getResources("hbm");
            while (dirs.hasMoreElements()) {
                URL u = dirs.nextElement();
                if ("file".equals(u.getProtocol())) {
                    File[] files = new File(URLDecoder.decode(u.getPath(), "UTF-8")).listFiles();
                    if (files == null) continue;
                    for (File f : files) {
                        if (f.getName().endsWith(suffix)) out.add("hbm/" + f.getName());
                    }
                } else if ("jar".equals(u.getProtocol())) {
                    JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        String n = e.nextElement().getName();
                        if (n.startsWith("hbm/") && n.endsWith(suffix)) out.add(n);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(out);
        return out;
    }

    /** Hands Hibernate connections from the H2 data source. */
    public static class DsProvider implements org.hibernate.connection.ConnectionProvider {
        /**
         * Hibernate passes its connection settings to configure, and this provider ignores them,
         * so any hibernate.connection.url, user or pool setting has no effect and every connection
         * comes from the H2 data source above.
         */
        public void configure(java.util.Properties p) {}
        public Connection getConnection() throws SQLException { return connection(); }
        public void closeConnection(Connection c) throws SQLException { c.close(); }
        /**
         * close() releases nothing here: the data source is left open, and with DB_CLOSE_DELAY=-1
         * in the URL the in-memory database lives on until the JVM exits, even after the
         * SessionFactory is closed.
         */
        public void close() {}
        public boolean supportsAggressiveRelease() { return false; }
    }
}
