package com.norlaria.emalyticsRoom.util;

import java.util.logging.Logger;

import javax.baja.sys.Sys;

/**
 * Checks the pxcEmalytics feature license.
 */
public class LicenseChecker {

    private static final String FEATURE_EMALYTICS = "pxcEmalytics";
    private static boolean LICENSE_CHECKED = false;
    private static boolean LICENSE_VALID = false;
    private static final Logger LOG = Logger.getLogger("emalyticsRoom");


    /**
     * Checks whether the pxcEmalytics feature is licensed. The result is cached after the first check.
     *
     * @return {@code true} when the feature is found.
     */
    public static boolean IsEmalyticsFeatureValid() {
        // The lookup runs only once. A missing feature is cached as false and is not retried while
        // the class stays loaded.
        if (!LICENSE_CHECKED) {
            // Look up the feature of vendor "pxc":
            try {
                // Any exception from the lookup counts as unlicensed. The returned feature itself
                // is not examined.
                Sys.getLicenseManager().getFeature("pxc", FEATURE_EMALYTICS);
                LICENSE_VALID = true;
            } catch (Exception ex) {
                LICENSE_VALID = false;
                LOG.severe("Unlicensed: Feature '" + FEATURE_EMALYTICS + "' not found.");
            }
            LICENSE_CHECKED = true;
        }
        return LICENSE_VALID;
    }
}
