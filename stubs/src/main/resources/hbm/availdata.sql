-- Stand-in for the host: the stored availability data points.
CREATE TABLE EAM_AVAIL_DATA (
    measurement_id INTEGER NOT NULL,
    timestamp BIGINT NOT NULL,
    value DOUBLE PRECISION,
    PRIMARY KEY (measurement_id, timestamp)
);
