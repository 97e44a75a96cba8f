/*
 * Calls LicenseManager.instance() once the application reports startup, discarding the returned
 * instance.
 */
package com.pelrazo.hq.common.server.session;

import com.pelrazo.hq.license.LicenseManager;

import org.hyperic.hq.application.StartupListener;

public class LicenseStartupListener implements StartupListener
{

    public void hqStarted() {
        LicenseManager.instance();
    }
}
