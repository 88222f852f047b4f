// Stand-in for the AdColony SDK: the app options given to configure. The adapters call the GDPR setters by their
// short names: a(String) sets the consent string, a(boolean) whether GDPR applies.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String consentString;
    private boolean gdprRequired;

    public AdColonyAppOptions a(String consent) {
        consentString = consent;
        return this;
    }

    public AdColonyAppOptions a(boolean required) {
        gdprRequired = required;
        return this;
    }

    public String getGDPRConsentString() {
        return consentString;
    }

    public boolean getGDPRRequired() {
        return gdprRequired;
    }
}
