// Stand-in for the host: an object whose status the server's diagnostics report.
package org.hyperic.hq.common;

public interface DiagnosticObject {
    String getName();

    String getShortName();

    String getStatus();
}
