// Stand-in for the MoPub SDK: an interstitial for one ad unit. Callbacks are posted on the main looper: a load
// succeeds or fails with NO_FILL; a show reports shown and dismissed.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /** Stand-in only: the next show reports a click (the user tapping the ad) before it is dismissed. Resets itself. */
    public static volatile boolean clickNextShow;

    private final String adUnitId;
    private volatile InterstitialAdListener listener;
    private volatile boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MoPub.post(() -> {
            InterstitialAdListener l = listener;
            if (l == null) {
                return;
            }
            if (MoPub.noFill(adUnitId)) {
                l.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            } else {
                ready = true;
                l.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        final boolean click = clickNextShow;
        clickNextShow = false;
        MoPub.post(() -> {
            InterstitialAdListener l = listener;
            if (l == null) {
                return;
            }
            l.onInterstitialShown(this);
            if (click) {
                l.onInterstitialClicked(this);
            }
            l.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
