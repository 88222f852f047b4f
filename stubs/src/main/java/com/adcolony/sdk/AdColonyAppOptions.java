// Stand-in for the AdColony SDK: the app options given to configure. The adapters call the GDPR setters by their
// short names: a(String) sets the consent string, a(boolean) whether GDPR applies; the stand-in ads ignore both.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public AdColonyAppOptions a(String consent) {
        return this;
    }

    public AdColonyAppOptions a(boolean required) {
        return this;
    }
}
