package com.pelrazo.hq.test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.Callable;

import org.hyperic.hq.host.Beans;
import org.hyperic.hq.host.Host;
import org.hyperic.hq.host.HostDb;

/**
 * Boots the host stand-in for tests and puts their input in the host's database.
 */
public final class HostFixture {
    private HostFixture() {}

    public static void boot() {
        Host.boot();
    }

    /** Runs work in one transaction of the host. */
    public static <T> T tx(Callable<T> work) {
        return Beans.run(work);
    }

    /** Saves entities in one transaction; returns the first. */
    public static <T> T save(final T entity, final Object... more) {
        return tx(() -> {
            HostDb.session().save(entity);
            for (Object o : more) {
                HostDb.session().save(o);
            }
            return entity;
        });
    }

    /** Stores one value of the measurement in EAM_MEASUREMENT_DATA. */
    public static void data(int measurementId, long time, double value) throws Exception {
        sql("INSERT INTO EAM_MEASUREMENT_DATA (measurement_id, timestamp, value) VALUES (?, ?, ?)",
            measurementId, time, value);
    }

    /** Runs one SQL statement with parameters on the host's database. */
    public static int sql(String sql, Object... params) throws Exception {
        try (Connection c = HostDb.connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }
}
