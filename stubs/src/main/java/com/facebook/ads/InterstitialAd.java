// Stand-in for the Audience Network SDK's InterstitialAd: loads by AudienceNetworkAds' rule (error 1001, no
// fill, for an empty placement id or one starting with "nofill"); valid for an hour; show() displays it and
// logs the impression; the user's tap and close are the static clickShowing() and closeShowing() that a test
// calls. Callbacks run on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;

public class InterstitialAd implements Ad {
    private static InterstitialAd showing;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private long loadedAt;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (AudienceNetworkAds.fills(placementId)) {
                    loaded = true;
                    loadedAt = SystemClock.elapsedRealtime();
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed || (loaded && AudienceNetworkAds.expired(loadedAt));
    }

    /**
     * Puts nothing on screen and only posts displayed and impression, while the SDK opens the ad
     * full screen.
     */
    public void show() {
        if (!loaded || isAdInvalidated()) {
            return;
        }
        loaded = false;
        showing = this;
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    /** The user taps the interstitial on screen. */
    public static void clickShowing() {
        final InterstitialAd ad = showing;
        if (ad != null) {
            AudienceNetworkAds.post(new Runnable() {
                @Override public void run() {
                    if (ad.listener != null) {
                        ad.listener.onAdClicked(ad);
                    }
                }
            });
        }
    }

    /** The user closes the interstitial on screen. */
    public static void closeShowing() {
        final InterstitialAd ad = showing;
        showing = null;
        if (ad != null) {
            AudienceNetworkAds.post(new Runnable() {
                @Override public void run() {
                    if (ad.listener != null) {
                        ad.listener.onInterstitialDismissed(ad);
                    }
                }
            });
        }
    }
}
