-- Stand-in for the host: inventory relations and alert conditions (plain tables).
-- EAM_RESOURCE_EDGE: resource_id has parent_id as its parent in the relation
-- ('containment', 'network' or 'virtual'), one row for each parent (e.g. a service's server and
-- its platform in 'containment').
CREATE TABLE EAM_RESOURCE_EDGE (
    resource_id INTEGER NOT NULL,
    parent_id INTEGER NOT NULL,
    relation VARCHAR(32) NOT NULL,
    PRIMARY KEY (resource_id, parent_id, relation)
);
-- EAM_ALERT_CONDITION: an alert definition fires when the measurement's value compares
-- (comparator '=', '<', '<=', '>', '>=' or '!=') with the threshold.
CREATE TABLE EAM_ALERT_CONDITION (
    alert_definition_id INTEGER NOT NULL,
    measurement_id INTEGER NOT NULL,
    comparator VARCHAR(2) NOT NULL,
    threshold DOUBLE PRECISION NOT NULL
);
