/*
 * Wraps IronSource rewarded video for RewardAdBase. On each onActivityCreated, prepare reads the
 * app key from manifest metadata, starts IronSource for both ad units, pushes consent, installs
 * the rewardedVideoListener field and logs the init. Availability changes drive the game's load
 * listener, while open, close, reward and click events go to the game's reward listener. Each game
 * callback is posted to a main-thread Handler, and the tracker call after it runs on the SDK's own
 * thread.
 */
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
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.openapi.ConsentProvider;

/**
 * Adapts IronSource rewarded video to RewardAdBase. The SDK loads rewarded videos itself, so
 * loadAd has nothing to do; the load listener hears the SDK's availability changes.
 */
public class IronSourceRewardedAdapter extends RewardAdBase {

    /**
     * Main-looper handler, so every game callback runs on the UI thread.
     */
    private Handler handler;
    private AdLoadListener loadListener;
    private GameRewardAdListener rewardListener;

    public IronSourceRewardedAdapter() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(Context context) {}

    @Override
    public void prepare(Activity activity) {
        if (activity != null) {
            // The key comes from the application's manifest metadata. An empty or absent key skips
            // SDK startup, listener registration and the init log.
            String appKey = AppUtils.getMetaDataString(activity.getApplicationContext(), "com.ironsource.sdk.appKey");
            if (!TextUtils.isEmpty(appKey)) {
                IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
                IronSource.setConsent(ConsentProvider.isConsentEnabled());
                IronSource.setRewardedVideoListener(rewardedVideoListener);
                // Logged only when a key was found and IronSource.init was called.
                AdEventTracker.logInit();
            }
        }
    }

    @Override
    public void loadAd(Activity activity) {}

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public boolean show() {
        // The show runs later on the main thread, so true is returned before any attempt and does
        // not mean an ad was shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo();
            }
        });
        return true;
    }

    @Override
    public boolean isAdLoaded() {
        // Availability is read live from the SDK. No state is cached here.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void setLoadListener(AdLoadListener adLoadListener) {
        loadListener = adLoadListener;
    }

    @Override
    public void setAdListener(GameRewardAdListener gameRewardAdListener) {
        rewardListener = gameRewardAdListener;
    }

    /**
     * Unlike the interstitial adapter, this does not call super.onActivityCreated or init.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        prepare(activity);
    }

    public void onStop(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Created with the instance and handed to the SDK by prepare. The handler and both listener
     * fields it reads are set before any SDK callback can arrive.
     */
    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(final boolean available) {
            // available is final, so the posted Runnable reports the value from this callback even
            // if another change follows.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A change that arrives before a load listener is set is dropped, not stored.
                    // A listener set later hears only later changes.
                    if (loadListener == null) {
                        return;
                    }
                    if (available) {
                        loadListener.onAdLoadSuccess();
                    } else {
                        // Loss of availability is reported to the game as a load failure with the
                        // fixed message unavailable.
                        loadListener.onAdFail("unavailable");
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdOpened() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onAdImpressed();
                    }
                }
            });
            // Logged after the post is queued, so the tracker call can run before the game's
            // onAdImpressed.
            AdEventTracker.logStatus("source_ironsource_sdk", "type_reward", "ad_show");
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
            AdEventTracker.logStatus("source_ironsource_sdk", "type_reward", "ad_close");
        }

        // Start and end are not forwarded. The game hears opened, rewarded and closed instead.
        @Override
        public void onRewardedVideoAdStarted() { }

        @Override
        public void onRewardedVideoAdEnded() { }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward is forwarded separately from the close, so the game must not take a close
            // as proof of a reward.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onRewarded();
                    }
                }
            });
            AdEventTracker.logStatus("source_ironsource_sdk", "type_reward", "ad_reward");
        }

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
            AdEventTracker.logStatus("source_ironsource_sdk", "type_reward", "ad_click");
        }
    };
}
