-- Stand-in for the host: the server's configuration properties (key, value).
CREATE TABLE IF NOT EXISTS EAM_CONFIG_PROPS (
    PROPKEY VARCHAR(80) NOT NULL PRIMARY KEY,
    PROPVALUE VARCHAR(300)
);
