// Stand-in for the InMobi SDK: a full-screen ad (interstitial or rewarded) for one placement. Callbacks are posted on
// the main looper: a load succeeds or fails with NO_FILL; a show reports displayed; the user's tap and close are the
// static clickShowing() and closeShowing(watchedToEnd) that a test calls (an ad watched to the end unlocks its
// rewards before it is dismissed).
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {

    private static volatile InMobiInterstitial showing;

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private volatile boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        InMobiAdRequestStatus.post(() -> {
            if (InMobiAdRequestStatus.noFill(placementId)) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        showing = this;
        InMobiAdRequestStatus.post(() -> listener.onAdDisplayed(this));
    }

    /** Stand-in only: the user taps the ad showing. */
    public static void clickShowing() {
        final InMobiInterstitial ad = showing;
        if (ad != null) {
            InMobiAdRequestStatus.post(() -> ad.listener.onAdClicked(ad, new HashMap<Object, Object>()));
        }
    }

    /** Stand-in only: the user closes the ad showing, watched to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final InMobiInterstitial ad = showing;
        showing = null;
        if (ad == null) {
            return;
        }
        InMobiAdRequestStatus.post(() -> {
            if (watchedToEnd) {
                ad.listener.onRewardsUnlocked(ad, new HashMap<Object, Object>());
            }
            ad.listener.onAdDismissed(ad);
        });
    }
}
