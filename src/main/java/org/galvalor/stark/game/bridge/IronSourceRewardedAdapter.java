package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.base.RewardAdBase;
import org.galvalor.stark.game.stats.AdEventTracker;
import org.galvalor.stark.openapi.ConsentProvider;

/**
 * Adapts IronSource rewarded video to RewardAdBase. The SDK loads rewarded videos itself, so
 * requestAd has nothing to do and readiness comes only from isRewardedVideoAvailable.
 */
public class IronSourceRewardedAdapter extends RewardAdBase {

    private Handler handler;
    private AdLoadListener loadListener;
    private GameRewardAdListener rewardListener;

    public IronSourceRewardedAdapter() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(Context context) {}

    @Override
    public void initSdk(Activity activity) {
        if (activity != null) {
            String appKey = AppUtils.getMetaDataString(activity.getApplicationContext(), "com.ironsource.sdk.appKey");
            if (!TextUtils.isEmpty(appKey)) {
                // Both ad units are initialised, the same as in the interstitial adapter.
                // Whichever adapter runs first starts the SDK, and each registers only its own
                // listener.
                IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
                IronSource.setConsent(ConsentProvider.hasConsent());
                IronSource.setRewardedVideoListener(rewardedVideoListener);
                // The init event is tracked only when an app key was found and init was called.
                AdEventTracker.trackIronSourceInit();
            }
        }
    }

    /**
     * Deliberately empty: availability changes are not forwarded, so loadListener never receives a
     * success or a failure from this adapter.
     */
    @Override
    public void requestAd(Activity activity) {}

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public boolean show() {
        // Always returns true, whether or not a video is available.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo();
            }
        });
        return true;
    }

    @Override
    public boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void setAdLoadListener(AdLoadListener adLoadListener) {
        loadListener = adLoadListener;
    }

    @Override
    public void setRewardAdListener(GameRewardAdListener gameRewardAdListener) {
        rewardListener = gameRewardAdListener;
    }

    /**
     * Unlike the interstitial adapter, this does not call super.onCreate or init.
     */
    @Override
    public void onCreate(Activity activity) {
        initSdk(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) { }

        @Override
        public void onRewardedVideoAdOpened() {
            // The game callback is queued before the event is logged, so the log entry is made
            // before the listener actually runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onAdImpressed();
                    }
                }
            });
            AdEventTracker.logEvent("source_ironsource_sdk", "type_reward", "ad_show");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onAdClosed();
                    }
                }
            });
            AdEventTracker.logEvent("source_ironsource_sdk", "type_reward", "ad_close");
        }

        @Override
        public void onRewardedVideoAdStarted() { }

        @Override
        public void onRewardedVideoAdEnded() { }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onRewarded();
                    }
                }
            });
            AdEventTracker.logEvent("source_ironsource_sdk", "type_reward", "ad_reward");
        }

        // Show failures are dropped, so the game receives neither onAdClosed nor onRewarded for a
        // failed show.
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) { }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onAdClicked();
                    }
                }
            });
            AdEventTracker.logEvent("source_ironsource_sdk", "type_reward", "ad_click");
        }
    };
}
