package com.pelrazo.hq.license;

import java.util.Map;

/**
 * Checks the installed licence of the enterprise edition. This build holds no key with which a
 * licence could be verified, so no licence is ever valid: every check refuses, whatever is
 * installed, configured or dated.
 */
public final class LicenseManager
{
    private LicenseManager() {}

    /**
     * The licence manager of a verified licence. Refuses: no licence can be verified.
     */
    public static LicenseManager instance() {
        throw refusal();
    }

    /**
     * The properties of the verified licence. Refuses as instance() does.
     */
    public static Map getLicenseInfo() {
        throw refusal();
    }

    private static IllegalStateException refusal() {
        return new IllegalStateException(
            "No valid license: the installed license cannot be verified, " +
            "since this build holds no license verification key.");
    }
}
