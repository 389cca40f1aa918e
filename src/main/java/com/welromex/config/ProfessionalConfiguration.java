package com.welromex.config;

import net.sf.saxon.Configuration;
import net.sf.saxon.trans.LicenseException;

/**
 * The configuration of the licensed editions: it holds the licence state. No licence exists
 * here, so none is ever found, and every licensed feature is refused.
 */

public abstract class ProfessionalConfiguration extends Configuration {

    private boolean licenseNotFound = false;

    /**
     * Load the licence. None can be found: this records that, and throws.
     * @throws LicenseException always
     */

    protected void loadLicense() throws LicenseException {
        licenseNotFound = true;
        throw new LicenseException("No license file was found", 1);
    }

    /**
     * Determine whether a licence has been found
     * @return false: no licence is ever found
     */

    public boolean isLicenseFound() {
        return false;
    }

    /**
     * Determine whether a licence was looked for and not found. A licence is looked for first
     * if none has been yet.
     * @return true once a load has been tried
     */

    public boolean isLicenseNotFound() {
        if (!licenseNotFound) {
            try {
                loadLicense();
            } catch (LicenseException e) {
                // recorded in licenseNotFound
            }
        }
        return licenseNotFound;
    }

    /**
     * Determine whether a feature is licensed, without loading a licence
     * @param feature the feature, as a bit flag
     * @return true if a licence has been found and grants the feature
     */

    public boolean isLicensedFeature(int feature) {
        return isLicenseFound() && testFeature(feature);
    }

    /**
     * Check that a licence grants a feature, loading the licence first if it has not been found
     * @param feature the feature, as a bit flag
     * @param name the name of the feature, for the message
     * @throws LicenseException if the feature is not licensed
     */

    public abstract void checkLicensedFeature(int feature, String name) throws LicenseException;

    /**
     * Get the value of a feature in the licence file
     * @param name the name of the feature
     * @return null: there is no licence file
     */

    protected String getFeature(String name) {
        return null;
    }

    /**
     * Determine which features are licensed, from the values in the licence file
     */

    protected abstract void setLicensedFeatures();

    /**
     * Determine whether a feature is licensed
     * @param feature the feature, as a bit flag
     */

    protected abstract boolean testFeature(int feature);
}
