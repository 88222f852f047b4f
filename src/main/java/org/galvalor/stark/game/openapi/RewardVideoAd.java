package org.galvalor.stark.game.openapi;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.manager.RewardAdManager;
import org.galvalor.stark.game.readiness.NetworkGate;

public class RewardVideoAd {
    private static final String TAG = "Stark.Game.RewardVideoAd";
    private static final boolean DEBUG = StarkGameAdSDK.DEBUG;

    /**
     *    Displays a video ad.
     */
    public static void showAd() {
        // Any Throwable from show is dropped; failures can surface only through listeners.
        try {
            RewardAdManager.getInstance().show();
        } catch (Throwable throwable) {
        }
    }

    /**
     *    Preload a video ad, prepare to show it.
     */
    public static void loadAd() {
        // No network check is made before loading; the gate applies only to isAdReady.
        RewardAdManager.getInstance().loadAd(null);
    }

    /**
     *    check whether the video ad is ready.
     */
    public static boolean isAdReady() {
        // A rejecting gate makes the ad report not ready, whatever the manager has cached.
        if (!NetworkGate.isAvailable()) {
            return false;
        }

        return RewardAdManager.getInstance().isAdLoaded();
    }

    /**
     *   set reward ad action listener.
     */
    public static void setAdListener(GameRewardAdListener rewardAdListener) {
        RewardAdManager.getInstance().setAdListener(rewardAdListener);
    }

    /**
     *    set reward ad loading status listener.
     */
    public static void setAdLoadStatusListener(AdLoadListener adLoadListener) {
        RewardAdManager.getInstance().setLoadListener(adLoadListener);
    }

}
