// Stand-in for the MoPub SDK: an interstitial for one ad unit. Callbacks are posted on the main looper: a load
// succeeds or fails with NO_FILL; a show reports shown; the user's tap and close are the static clickShowing() and
// closeShowing() that a test calls.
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

    private static volatile MoPubInterstitial showing;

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
            // With no listener the load is dropped and the ad never becomes ready, unlike MoPub,
            // which still loads.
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
        showing = this;
        MoPub.post(() -> {
            InterstitialAdListener l = listener;
            if (l != null) {
                l.onInterstitialShown(this);
            }
        });
        return true;
    }

    /** Stand-in only: the user taps the ad showing. */
    public static void clickShowing() {
        final MoPubInterstitial ad = showing;
        if (ad != null) {
            MoPub.post(() -> {
                InterstitialAdListener l = ad.listener;
                if (l != null) {
                    l.onInterstitialClicked(ad);
                }
            });
        }
    }

    /** Stand-in only: the user closes the ad showing. */
    public static void closeShowing() {
        final MoPubInterstitial ad = showing;
        showing = null;
        if (ad != null) {
            MoPub.post(() -> {
                InterstitialAdListener l = ad.listener;
                if (l != null) {
                    l.onInterstitialDismissed(ad);
                }
            });
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
