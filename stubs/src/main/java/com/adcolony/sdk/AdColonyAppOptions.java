// Stand-in for the AdColony SDK: the app options given to configure. setGDPRConsentString sets the consent string,
// setGDPRRequired whether GDPR applies; the stand-in ads ignore both.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
