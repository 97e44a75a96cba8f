// Stand-in for the host: finds the resources that a critter list matches.
package org.hyperic.hq.grouping;

import java.util.List;

import org.hyperic.util.pager.PageControl;

public class CritterTranslator {
    public CritterTranslator() {
    }

    /** The Resources that match the critters, visible to the context's subject. */
    public List translate(CritterTranslationContext ctx, CritterList critters, PageControl pc) {
        throw new UnsupportedOperationException("CritterTranslator.translate");
    }
}
