// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loads per AdRequest's rule (no fill for an empty
// ad unit id or one starting with "nofill"); show() opens the ad; the user's tap and close are the static
// clickShowing() and closeShowing() that a test calls. Callbacks run on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static InterstitialAd showing;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(adUnitId, listener, new Runnable() {
            @Override public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = this;
        post(new Runnable() {
            @Override public void run() {
                listener.onAdOpened();
            }
        });
    }

    /** The user taps the interstitial on screen: the landing page opens outside the app. */
    public static void clickShowing() {
        final InterstitialAd ad = showing;
        if (ad != null) {
            post(new Runnable() {
                @Override public void run() {
                    ad.listener.onAdLeftApplication();
                }
            });
        }
    }

    /** The user closes the interstitial on screen. */
    public static void closeShowing() {
        final InterstitialAd ad = showing;
        showing = null;
        if (ad != null) {
            post(new Runnable() {
                @Override public void run() {
                    ad.listener.onAdClosed();
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
