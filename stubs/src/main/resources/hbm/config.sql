-- Stand-in for the host: the server's configuration properties (plain table).
CREATE TABLE IF NOT EXISTS EAM_CONFIG_PROPS (
    prop_key VARCHAR(255) NOT NULL PRIMARY KEY,
    prop_value VARCHAR(4000)
);
