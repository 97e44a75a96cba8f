-- Stand-in for the host: its plain tables (not mapped to entities).
CREATE TABLE EAM_MEASUREMENT_DATA (
    measurement_id INTEGER NOT NULL,
    timestamp BIGINT NOT NULL,
    value DOUBLE PRECISION,
    PRIMARY KEY (measurement_id, timestamp)
);
