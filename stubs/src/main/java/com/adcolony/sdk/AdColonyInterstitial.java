// Stand-in for the AdColony SDK: a filled full-screen ad. show() shows it (opened, posted on the main looper;
// AdColony.clickShowing() and closeShowing(watchedToEnd) go on), isExpired() tells whether it has expired (shown or
// destroyed), destroy() destroys it.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    final AdColonyInterstitialListener listener;
    private volatile boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        AdColony.showing = this;
        AdColony.post(() -> listener.onOpened(this));
        return true;
    }

    /**
     * Ads never expire with time here, unlike AdColony's ads.
     */
    public boolean isExpired() {
        return expired;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }
}
