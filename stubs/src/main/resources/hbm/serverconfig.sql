-- Stand-in for the host: the server's configuration properties.
CREATE TABLE IF NOT EXISTS EAM_CONFIG_PROPS (PROPKEY VARCHAR(255) PRIMARY KEY, PROPVALUE VARCHAR(1024));
