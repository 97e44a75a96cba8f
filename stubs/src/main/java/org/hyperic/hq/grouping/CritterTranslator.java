// Stand-in for the host: finds the resources that a critter list matches.
package org.hyperic.hq.grouping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hyperic.hq.grouping.critters.ProtoCritterType;
import org.hyperic.hq.grouping.prop.ProtoCritterProp;
import org.hyperic.hq.host.Beans;
import org.hyperic.hq.host.HostDb;
import org.hyperic.util.pager.PageControl;

public class CritterTranslator {
    public CritterTranslator() {
    }

    /**
     * The Resources that match the critters (all of them, or any one when the list says so),
     * ordered by id, as the page asks. A ProtoCritter matches the resources of its prototypes.
     */
    public List translate(final CritterTranslationContext ctx, final CritterList critters,
                          final PageControl pc) {
        return Beans.run(() -> {
            Set res = null;
            for (Iterator it = critters.getCritters().iterator(); it.hasNext();) {
                List m = match((Critter) it.next());
                if (res == null) {
                    res = new LinkedHashSet(m);
                } else if (critters.isAny()) {
                    res.addAll(m);
                } else {
                    res.retainAll(m);
                }
            }
            List all = res == null ? new ArrayList() : new ArrayList(res);
            all.sort((a, b) -> ((org.hyperic.hq.authz.server.session.Resource) a).getId()
                .compareTo(((org.hyperic.hq.authz.server.session.Resource) b).getId()));
            int from = Math.min(pc.getPageEntityIndex(), all.size());
            int to = pc.getPagesize() < 0 ? all.size() : Math.min(all.size(), from + pc.getPagesize());
            return new ArrayList(all.subList(from, to));
        });
    }

    private static List match(Critter c) {
        if (!(c instanceof ProtoCritterType.ProtoCritter)) {
            throw new IllegalArgumentException("Unknown critter " + c);
        }
        List ids = new ArrayList();
        for (Iterator it = c.getProps().iterator(); it.hasNext();) {
            ids.add(((ProtoCritterProp) it.next()).getProtoType().getId());
        }
        if (ids.isEmpty()) {
            return ids;
        }
        return HostDb.session()
            .createQuery("from Resource r where r.prototype.id in (:ids) order by r.id")
            .setParameterList("ids", ids).list();
    }
}
