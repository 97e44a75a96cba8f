/*
 * On HQ startup, starts the problem boss singleton and then registers a callback on the
 * application that copies each license info entry into the update report properties.
 */
package com.pelrazo.hq.bizapp.server.session;

import com.pelrazo.hq.license.LicenseManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.hyperic.hq.application.HQApp;
import org.hyperic.hq.application.StartupListener;
import org.hyperic.hq.bizapp.server.session.UpdateReportAppender;

/** 
 *  Listener for HQApp started events.
 */ 
public class EEBossStartupListener 
    implements StartupListener 
{ 
    public void hqStarted() {

        ProblemBossEJBImpl pBoss = ProblemBossEJBImpl.getOne(); 
        // The problem boss is started before the callback is registered.
        pBoss.startup(); 
        
        HQApp app = HQApp.getInstance();
        app.registerCallbackListener(UpdateReportAppender.class,
                                     new UpdateReportAppender() {
            public void addProps(Properties props) {
                Map lProps = LicenseManager.getLicenseInfo();
                for (Iterator i = lProps.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry ent = (Map.Entry)i.next();
                    // Each value is converted with toString before it is stored, so a null license
                    // value would throw NullPointerException.
                    props.put(ent.getKey(), ent.getValue().toString());
                }
            }
        });
    } 
}
