-- Stand-in for the host: the server configuration, one row per property.
CREATE TABLE EAM_CONFIG_PROPS (
    propkey VARCHAR(255) NOT NULL PRIMARY KEY,
    propvalue VARCHAR(4000)
);
