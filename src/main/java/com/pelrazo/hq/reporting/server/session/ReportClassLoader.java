/*
 * A class loader whose getResource resolves each name as a file under the report directory, so the
 * report engine finds images and subreports there. Class loading is delegated to the loader that
 * loaded this class.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportClassLoader extends ClassLoader {
    
    private static Log _log = 
        LogFactory.getLog(ReportClassLoader.class);

    public ReportClassLoader() {
        super(ReportClassLoader.class.getClassLoader());
    }

    /**
     * A file URL is returned even when the file is missing, and the miss is only logged.
     */
    public URL getResource(String name) {
        try {
            File res = new File(ReportUtil.getReportDir(), name);
            if (!res.exists()) {
                _log.error("Unable to find " + name +
                           " at  " + res.getAbsolutePath());
            }
            return res.toURL();
        } catch (MalformedURLException e) {
            _log.error("Error finding resource " + name, e);
            return null;
        }
    }
}
