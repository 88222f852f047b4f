// Stand-in for the InMobi SDK: a full-screen ad (interstitial or rewarded) for one placement. Callbacks are posted on
// the main looper: a load succeeds or fails with NO_FILL; a show reports displayed, rewards unlocked, dismissed.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {

    /** Stand-in only: the next show reports a click (the user tapping the ad) before it is dismissed. Resets itself. */
    public static volatile boolean clickNextShow;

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
        final boolean click = clickNextShow;
        clickNextShow = false;
        InMobiAdRequestStatus.post(() -> {
            listener.onAdDisplayed(this);
            listener.onRewardsUnlocked(this, new HashMap<Object, Object>());
            if (click) {
                listener.onAdClicked(this, new HashMap<Object, Object>());
            }
            listener.onAdDismissed(this);
        });
    }
}
