/*
 * Calls the gatherer's getData once, at construction, and hands the resulting row objects to
 * JasperReports as a bean collection data source.
 */
package com.pelrazo.hq.reporting.server.session;

import java.util.Map;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class HypericDataSource 
    extends JRBeanCollectionDataSource {

    public HypericDataSource(DataGatherer gather, Map parameters) 
        throws ReportingException {
        super(gather.getData(parameters));
    }
}
