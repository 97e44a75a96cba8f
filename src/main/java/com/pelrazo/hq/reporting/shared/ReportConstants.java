package com.pelrazo.hq.reporting.shared;

/**
 * Global Constants for the Reports Module
 */
public class ReportConstants {

    //////////////////////////////////
    // reports
    //////////////////////////////////

    /**
     * Resource Bundle name
     */
    public static final String BUNDLE =
        "com.pelrazo.hq.reporting.Resources";

    /**
     * Report Suffix
     */
    public static final String REPORT_SUFFIX =
        ".jrxml";
               
    /**
     * Design Suffix
     */
    public static final String DESIGN_SUFFIX =
        ".jasper";
               
    /**
     * For indicating PDF output has been selected
     */
    public static final int OUTPUT_PDF = 0; 
    
    /**
     * For indicating HTML output has been selected
     */
    public static final int OUTPUT_HTML = 1; 
    
    /**
     * For indicating XLS output has been selected
     */
    public static final int OUTPUT_XLS = 2; 
    
    /**
     * For indicating CSV output has been selected
     */
    public static final int OUTPUT_CSV = 3; 
    
    /**
     * For looking up the base url by the reporting subsystem
     */
    public static final String BASE_URL = "HYPERIC_BASE_URL";
    
}
