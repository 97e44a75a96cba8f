// Stand-in for the host: the registry of the critter types the server knows.
package org.hyperic.hq.grouping;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hyperic.hq.grouping.critters.ProtoCritterType;

public class CritterRegistry {
    private static final CritterRegistry INSTANCE = new CritterRegistry();

    private final List types =
        Collections.singletonList((CritterType) new ProtoCritterType());

    private CritterRegistry() {
    }

    public static CritterRegistry getRegistry() {
        return INSTANCE;
    }

    /** The registered CritterTypes, in registration order. */
    public Collection getCritterTypes() {
        return types;
    }
}
