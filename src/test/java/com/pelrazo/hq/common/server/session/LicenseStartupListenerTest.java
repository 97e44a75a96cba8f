/*
 * Checks that, without a verifiable license, hqStarted stops with an IllegalStateException whose
 * message contains No valid license, and that getLicenseInfo also throws IllegalStateException.
 */
package com.pelrazo.hq.common.server.session;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.pelrazo.hq.license.LicenseManager;

public class LicenseStartupListenerTest {

    @Test
    public void startupRefusesWithoutVerifiableLicense() {
        try {
            new LicenseStartupListener().hqStarted();
            fail("the licence check passed");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No valid license"));
        }
    }

    @Test(expected = IllegalStateException.class)
    public void licenseInfoRefuses() {
        LicenseManager.getLicenseInfo();
    }
}
