// Stand-in for the AdColony SDK: a filled full-screen ad. The adapters call its members by their short names:
// a() shows it (opened, posted on the main looper; AdColony.clickShowing() and closeShowing(watchedToEnd) go on),
// d() tells whether it has expired (shown or destroyed), e() destroys it.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    final AdColonyInterstitialListener listener;
    private volatile boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean a() {
        if (expired) {
            return false;
        }
        expired = true;
        AdColony.showing = this;
        AdColony.post(() -> listener.onOpened(this));
        return true;
    }

    public boolean d() {
        return expired;
    }

    public boolean e() {
        expired = true;
        return true;
    }
}
