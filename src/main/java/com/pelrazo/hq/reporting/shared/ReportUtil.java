package com.pelrazo.hq.reporting.shared;

import java.io.File;
import java.util.ResourceBundle;

import org.hyperic.hq.application.HQApp;

/**
 * Holds pathing stuff in one spot.
 */
public class ReportUtil {
     
    /**
     * @return the web accessible directory
     */
    public static File getWebDir() {
        return HQApp.getInstance().getWebAccessibleDir();
    }
    
    /**
     * @return The path where .jrxml files reside
     */
    public static File getReportDir() {
        // Report sources sit under the resource directory, while generated output goes under the
        // web-accessible directory.
        return new File(HQApp.getInstance().getResourceDir(),"reports");
    }

    /**
     * @return The web accessible path where generated reports are written
     */
    public static File getReportOutputDir() {
        // A new File is built on each call; nothing here creates the directory, which the startup
        // listener does.
        return new File(HQApp.getInstance().getWebAccessibleDir(),"reports");
    }
    
    /**
     * @return The Reports ResourceBundle
     */
    public static ResourceBundle getResourceBundle() {
        // getBundle throws MissingResourceException if the bundle cannot be found.
        return ResourceBundle.getBundle(ReportConstants.BUNDLE);
    }
}
