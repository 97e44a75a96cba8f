// Stand-in for the host: which resources have an availability-down alert definition.
package org.hyperic.hq.events.server.session;

import java.util.Iterator;
import java.util.List;

import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.bizapp.server.trigger.conditional.MeasurementThresholdTrigger;
import org.hyperic.hq.host.Beans;
import org.hyperic.hq.host.HostDb;
import org.hyperic.hq.measurement.server.session.MeasurementManagerEJBImpl;

public class AvailabilityDownAlertDefinitionCache {
    private static final AvailabilityDownAlertDefinitionCache INSTANCE =
        new AvailabilityDownAlertDefinitionCache();

    private AvailabilityDownAlertDefinitionCache() {
    }

    public static AvailabilityDownAlertDefinitionCache getInstance() {
        return INSTANCE;
    }

    /**
     * True if the entity's resource has an enabled alert definition (not a recovery one) with a
     * condition on its availability measurement that fires when it is down (value 0.0).
     */
    public boolean exists(final AppdefEntityID id) {
        List conds = Beans.run(() -> HostDb.session().createSQLQuery(
            "select c.comparator, c.threshold from EAM_ALERT_CONDITION c" +
            " join EAM_ALERT_DEFINITION d on d.id = c.alert_definition_id" +
            " join EAM_RESOURCE r on r.id = d.resource_id" +
            " join EAM_RESOURCE_TYPE rt on rt.id = r.resource_type_id" +
            " join EAM_MEASUREMENT m on m.id = c.measurement_id and m.resource_id = r.id" +
            " join EAM_MEASUREMENT_TEMPL t on t.id = m.template_id" +
            " where rt.appdef_type = ? and r.instance_id = ? and d.enabled = true" +
            " and d.recovery = false and upper(t.alias) = ?")
            .setInteger(0, id.getType()).setInteger(1, id.getID())
            .setString(2, MeasurementManagerEJBImpl.AVAIL_ALIAS.toUpperCase()).list());
        for (Iterator it = conds.iterator(); it.hasNext();) {
            Object[] c = (Object[]) it.next();
            if (MeasurementThresholdTrigger.compare((String) c[0], 0.0,
                                                    ((Number) c[1]).doubleValue())) {
                return true;
            }
        }
        return false;
    }
}
