/*
 * The checked exception for failures in loading, filling or exporting reports, usually wrapping
 * the underlying cause.
 */
package com.pelrazo.hq.reporting.server.session;

public class ReportingException extends Exception {

    public ReportingException(Exception e) {
        super(e);
    }
    
    public ReportingException(String msg) {
        super(msg);
    }
    
    public ReportingException(String msg, Exception e) {
        super(msg, e);
    }

}
