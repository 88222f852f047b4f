// Stand-in for the MoPub SDK: the user's consent to the collection of personal information (none until granted).
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private volatile boolean consent;

    public boolean canCollectPersonalInformation() {
        return consent;
    }

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }
}
