// Stand-in for the host: the server's diagnostics, the objects whose status it can report.
package org.hyperic.hq.common;

import java.util.ArrayList;
import java.util.List;

public final class DiagnosticRegistry {
    private static final List<DiagnosticObject> OBJECTS = new ArrayList<DiagnosticObject>();

    private DiagnosticRegistry() {}

    public static synchronized void register(DiagnosticObject o) {
        OBJECTS.add(o);
    }

    /** The registered objects, in registration order. */
    public static synchronized List<DiagnosticObject> list() {
        return new ArrayList<DiagnosticObject>(OBJECTS);
    }
}
