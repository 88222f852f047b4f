/*
 * Adapts AppLovin rewarded video to the framework's BaseCustomNetWork contract. loadRewardAd
 * builds a RewardAdLoader with the application context and keeps it for destroy. onLoad sets
 * consent and creates an AppLovinIncentivizedInterstitial, for the placement or the SDK default
 * when the placement id is empty. It then preloads the ad and reports the outcome through
 * notifyAdLoaded or notifyLoadFailed. show posts to the main thread and, if the ad is still ready,
 * shows it with four listeners that report display, dismissal, clicks and the reward. As in the
 * interstitial adapter, wrapAd returns the loader itself as the ad.
 */
package org.galvalor.stark.applovin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class AppLovinRewardAd extends BaseCustomNetWork {

    /**
     * Holds the loader from the latest loadRewardAd call. It is null before the first load, so
     * destroy checks it.
     */
    private RewardAdLoader rewardLoader;

    @Override
    public void loadAd(Context context, AdRequestParameter adData, AdLoadListener customEventAdListener) {
        loadRewardAd(context, (RewardRequestParams) adData, (RewardListener) customEventAdListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public void initActivity(Activity activity) {
        super.initActivity(activity);
    }

    @Override
    public String getSourceTag() {
        return "al";
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag "alr" marks this reward adapter among the AppLovin adapters that share the
        // "al" source tag.
        return "alr";
    }

    @Override
    public void destroy() {
        if (rewardLoader != null) {
            rewardLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Support means the SDK's incentivized interstitial class can be loaded. If it cannot,
            // the Throwable is caught and the method returns false.
            Class<?> adClass = Class.forName("com.applovin.adview.AppLovinIncentivizedInterstitial");
            if (adClass != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void loadRewardAd(Context context, RewardRequestParams requestParams, RewardListener adLoadListener) {
        // Uses the application context from ContextHolder rather than the context passed in. show
        // later hands this same context to the SDK.
        rewardLoader = new RewardAdLoader(ContextHolder.getContext(), requestParams, adLoadListener);
        rewardLoader.load();
    }

    /**
     * Serves as both loader and ad. Readiness comes from the SDK object, and the reward is raised
     * from the playback listener.
     */
    static class RewardAdLoader extends BaseRewardAd<RewardAdLoader> {

        /**
         * Bound to the main looper, so show can be called from any thread while the SDK show runs
         * on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private AppLovinIncentivizedInterstitial incentivizedAd;
        private Context context;

        public RewardAdLoader(Context context, RewardRequestParams requestParams, RewardListener listener) {
            super(context, requestParams, listener);
            this.context = context;
        }

        @Override
        public boolean isAdLoaded() {
            // Requires both the object and the SDK's own readiness, so isAdLoaded follows the SDK
            // state and not just whether adReceived fired.
            return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
        }

        @Override
        public void show() {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked when the task runs: destroy may have cleared incentivizedAd,
                        // or the ad may no longer report ready, between posting and running.
                        if (incentivizedAd != null && context != null && incentivizedAd.isAdReadyToDisplay()) {
                            try {
                                // Passes all four listeners in one call. Any exception from the
                                // SDK is caught inside the main-thread task.
                                incentivizedAd.show(context, rewardListener, videoListener, displayListener, clickListener);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public void onLoad() {
            AppLovinPrivacySettings.setHasUserConsent(ConsentProvider.isConsentEnabled(), context);

            // TextUtils.isEmpty is true for null or "", so a missing placement id selects the
            // SDK's default incentivized interstitial instead of a zone-specific one.
            if (!TextUtils.isEmpty(placementId)) {
                incentivizedAd = AppLovinIncentivizedInterstitial.create(placementId, AppLovinSdk.getInstance(context));
            } else {
                incentivizedAd = AppLovinIncentivizedInterstitial.create(context);
            }

            // Preloads the ad. adReceived only signals success, and the ad is kept inside
            // incentivizedAd, not in a field of this class.
            incentivizedAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    notifyAdLoaded(RewardAdLoader.this);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // Maps only four SDK codes, for example 204 to NETWORK_NO_FILL; every other
                    // code is reported as UNSPECIFIED.
                    AdErrorCode statsErrorCode = AdErrorCode.UNSPECIFIED;
                    switch (errorCode) {
                        case 204:
                            statsErrorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        case -103:
                            statsErrorCode = AdErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case -500:
                            statsErrorCode = AdErrorCode.NETWORK_TIMEOUT;
                            break;
                        case -400:
                            statsErrorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                    }
                    notifyLoadFailed(statsErrorCode);
                }
            });

        }

        @Override
        public BaseRewardAd<RewardAdLoader> wrapAd(RewardAdLoader ref) {
            return this;
        }

        @Override
        public Boolean handleError(AdErrorCode errorCode) {
            // Returns a boxed false for every error code, matching the Boolean return type that
            // BaseRewardAd declares here.
            return false;
        }

        @Override
        public void onDestroy() {
            if (incentivizedAd != null) {
                incentivizedAd.dismiss();
                // After a dismiss, isAdLoaded is false until a new load creates the ad again.
                incentivizedAd = null;
            }
        }

        /**
         * Reward-verification outcomes are not forwarded. The reward depends only on
         * videoPlaybackEnded reporting the video fully watched.
         */
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            }
        };

        /**
         * Only playback end is used, and the double argument is never read.
         */
        AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                // The reward is sent only when the video was fully watched. It uses a default
                // RewardTerm.
                if (b) {
                    RewardAdLoader.this.notifyRewarded(new RewardTerm());
                }
            }
        };

        /**
         * Turns SDK display and hide events into notifyAdDisplayed and notifyAdDismissed when show
         * passes it to the SDK.
         */
        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                notifyAdDisplayed();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                notifyAdDismissed();
            }
        };

        /**
         * Forwards SDK clicks during the shown ad as notifyAdClicked.
         */
        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                notifyAdClicked();
            }
        };

    }
}
