/*
 * A process-wide cache of reports loaded from the report directory, keyed by File. Every lookup
 * rescans the directory first. Entries whose files are gone are dropped, new or modified .jrxml
 * files are compiled, .jasper files are deserialized, and unchanged entries are kept. getReport
 * matches on the report's internal name rather than its file name, and getReports returns a
 * snapshot sorted by that name.
 */
package com.pelrazo.hq.reporting.server.session;

import com.pelrazo.hq.reporting.shared.ReportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportRepository {
    /**
     * The only instance; the private constructor forces callers through getInstance.
     */
    private static final ReportRepository INSTANCE =
        new ReportRepository();

    private Log _log =
        LogFactory.getLog(ReportRepository.class);

    // Contains all reports that have been added
    // include .jasper and .jrxml files
    private Map _reports = Collections.synchronizedMap(new HashMap());

    private ReportRepository() {
    }

    void scanReportDirectory() {
        _log.info("Scanning files from " + ReportUtil.getReportDir().getAbsolutePath());
        // Only files ending in .jrxml or .jasper are considered.
        File[] reports = ReportUtil.getReportDir().listFiles(new FilenameFilter() {
            public boolean accept(File file, String name) {
                return name.endsWith(".jrxml") || name.endsWith(".jasper");
            }
        });

        // Reports whose files are gone are dropped.
        _reports.keySet().retainAll(Arrays.asList(reports));
        for (int i=0; i<reports.length; i++) {
            _log.info("Checking " + reports[i]);
            Report r = (Report)_reports.get(reports[i]);
            // A report is reloaded when it has never been loaded or when its file changed after
            // the cached Report was built.
            if ((r == null) || r.needsRecompile()) {
                _log.info("Re-loading " + reports[i]);
                try {
                    InputStream is = new FileInputStream(reports[i]);
                    JasperReport jr;
                    try {
                        // The extension decides the loader: .jrxml source is compiled, while a
                        // .jasper file holds an already serialized report.
                        if (reports[i].getName().endsWith(".jrxml")) {
                            _log.info("Compiling " + reports[i]);
                            jr = JasperCompileManager.compileReport(is);
                        } else {
                            _log.info("Reading " + reports[i] + " from disk.");
                            ObjectInput in = new ObjectInputStream(is);
                            jr = (JasperReport)in.readObject();
                        }
                    } finally {
                        // The stream is closed whether compiling or reading succeeded or threw.
                        is.close();
                    }

                    Report report = new Report(reports[i], jr);
                    // put replaces the stale entry for the same File, and last holds the old
                    // Report or null.
                    Report last = (Report)_reports.put(reports[i], report);
                    _log.debug("Added report=" + report + " (last=" + last + ")");
                } catch (Exception e) {
                    // On failure, any previous entry for this file stays in the cache and is still
                    // served. needsRecompile remains true, so the next scan retries.
                    _log.error("Unable to compile report " + reports[i], e);
                }
            }
        }
    }

    public Report getReport(String name)
    {
        scanReportDirectory();
        // Iterates over a copy, which the synchronized map makes under its lock.
        Iterator i = new ArrayList(_reports.values()).iterator();

        while (i.hasNext())
        {
            Report r = (Report) i.next();
            // If two files define the same report name, the first one met in the copy wins, and
            // HashMap order is unspecified.
            if (r.getName().equals(name))
            {
                return r;
            }
        }

        return null;
    }

    public List getReports() {
        scanReportDirectory();
        List reports = new ArrayList();
        // Iterates over a copy, which the synchronized map makes under its lock.
        Iterator i = new ArrayList(_reports.values()).iterator();
        while (i.hasNext()) {
            Report r = (Report)i.next();
            reports.add(r);
        }
        // Sorts with the case-sensitive String.compareTo, so "Zeta" comes before "alpha".
        Collections.sort(reports, new ReportComparator());
        return reports;
    }

    public static ReportRepository getInstance() {
        return INSTANCE;
    }

    class ReportComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return ((Report)o1).getName().compareTo(((Report)o2).getName());
        }
    }
}
