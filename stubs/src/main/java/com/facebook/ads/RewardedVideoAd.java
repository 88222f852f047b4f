// Stand-in for the Audience Network SDK's RewardedVideoAd: loads by AudienceNetworkAds' rule (error 1001, no
// fill, for an empty placement id or one starting with "nofill"); valid for an hour; show() plays it and logs
// the impression; the user's tap and close are the static clickShowing() and closeShowing(watchedToEnd) that a
// test calls (a video watched to the end reports completed before closed). Callbacks run on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;

public class RewardedVideoAd implements Ad {
    private static RewardedVideoAd showing;

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private long loadedAt;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (listener == null) {
                    return;
                }
                if (AudienceNetworkAds.fills(placementId)) {
                    loaded = true;
                    loadedAt = SystemClock.elapsedRealtime();
                    listener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    listener.onError(RewardedVideoAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return loaded && AudienceNetworkAds.expired(loadedAt);
    }

    /**
     * Plays no video and posts only the impression, while the SDK plays the video full screen.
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
                    listener.onLoggingImpression(RewardedVideoAd.this);
                }
            }
        });
    }

    /** The user taps the ad on screen. */
    public static void clickShowing() {
        final RewardedVideoAd ad = showing;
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

    /** The user closes the ad on screen, after watching its video to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final RewardedVideoAd ad = showing;
        showing = null;
        if (ad != null) {
            AudienceNetworkAds.post(new Runnable() {
                @Override public void run() {
                    if (ad.listener != null) {
                        if (watchedToEnd) {
                            ad.listener.onRewardedVideoCompleted();
                        }
                        ad.listener.onRewardedVideoClosed();
                    }
                }
            });
        }
    }
}
