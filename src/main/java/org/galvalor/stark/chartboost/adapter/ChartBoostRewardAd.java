/*
 * Loads and shows a Chartboost rewarded video whose location is the placement id. onLoad needs the
 * current activity and the app key and signature from manifest meta-data. It then starts the SDK,
 * registers this ad's delegate in ChartBoostAdHolder.rewardedVideos, installs the shared router
 * delegate and asks the SDK to cache the location. The cache or failure callback comes back
 * through the router and calls notifyAdLoaded or notifyLoadFailed. show posts to the main thread,
 * records the ad in ChartBoostAdHolder.rewardedAd and plays it; later display, click, completion
 * and dismiss events go to that recorded ad when their location matches.
 */
package org.galvalor.stark.chartboost.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

@SuppressLint("LongLogTag")
public class ChartBoostRewardAd extends BaseCustomNetWork {

    /**
     * Only the most recent load is kept, so destroy reaches just that ad.
     */
    private RewardedVideoAd rewardAd;

    @Override
    public void loadAd(Context context, AdRequestParameter customeParams, AdLoadListener listener) {
        // The casts require RewardRequestParams and RewardListener; any other types throw
        // ClassCastException.
        loadRewardedVideo(context, (RewardRequestParams) customeParams, (RewardListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return "cb";
    }

    @Override
    public String getSourceParseTag() {
        return "cbr";
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // The SDK is detected by loading its main class. Catching Throwable turns both a missing
        // class and a failed class initialisation into false.
        try {
            Class<?> clazz = Class.forName("com.chartboost.sdk.Chartboost");
            if (clazz != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public void loadRewardedVideo(Context context, RewardRequestParams requestPram, RewardListener rewardAdListener) {
        rewardAd = new RewardedVideoAd(context, requestPram, rewardAdListener);
        rewardAd.load();
    }

    static class RewardedVideoAd extends BaseRewardAd<RewardedVideoAd> {

        private Context context;
        /**
         * Bound to the main looper so that show() makes its Chartboost calls on the main thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private String appId, appSignature;

        public RewardedVideoAd(Context context, RewardRequestParams requestParameter, RewardListener rewardAdListener) {
            super(context, requestParameter, rewardAdListener);
            this.context = context;
        }

        @Override
        public boolean isAdLoaded() {
            // Asks the SDK whether the location has a cached video instead of keeping a local
            // flag.
            return Chartboost.hasRewardedVideo(placementId);
        }

        @Override
        public void show() {
            try {
                // The availability check runs on the main thread when the post executes; if
                // nothing is cached, nothing plays and no callback follows. The holder is set
                // first so that the display, click and reward callbacks find this ad.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Chartboost.hasRewardedVideo(ChartBoostRewardAd.RewardedVideoAd.this.getPlacementId())) {
                            ChartBoostAdHolder.rewardedAd = ChartBoostRewardAd.RewardedVideoAd.this;
                            Chartboost.showRewardedVideo(ChartBoostRewardAd.RewardedVideoAd.this.getPlacementId());
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public void onLoad() {
            // Fails with CONTEXT_ERROR when no activity is current, because the Chartboost start
            // and lifecycle calls below all take one.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity == null) {
                notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                return;
            }

            try {
                // A missing key gives null, which fails the empty check.
                appId = AppUtils.getMetaDataString(context, "chartboost_api_appkey");
                appSignature = AppUtils.getMetaDataString(context, "chartboost_api_appsign");
            } catch (Exception e) {
            }

            // An empty or missing key or signature ends the load with NETWORK_INVALID_PARAMETER
            // before the SDK is touched.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
                notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return;
            }

            Chartboost.startWithAppId(activity, appId, appSignature);
            // With automatic activity callbacks off, this code forwards onCreate and onStart
            // itself here, and onDestroy in onDestroy.
            Chartboost.setActivityCallbacks(false);
            // The delegate must be in the map before cacheRewardedVideo; otherwise the cache
            // result for this location would go to the fallback and the load would not report.
            ChartBoostAdHolder.rewardedVideos.put(getPlacementId(), delegate);
            Chartboost.setDelegate(ChartBoostAdHolder.delegate);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);

            // The placement id serves as the Chartboost location in every call and map key.
            Chartboost.cacheRewardedVideo(getPlacementId());
        }

        /**
         * Chartboost keeps a single global delegate, ChartBoostAdHolder.delegate, which hands this
         * delegate the rewarded-video callbacks of its location. Display-stage callbacks go through
         * ChartBoostAdHolder and are filtered by location equal to placementId.
         */
        public ChartboostDelegate delegate = new ChartboostDelegate() {

            //当视频广告加载完成时调用。 如果您预取的多个视频广告，您会收到每个加载添加一个单独的回调。 这是用来表示负载是否成功，您可以切换 interstitial 到您的中介服务提供商。
            @Override
            public void didCacheRewardedVideo(String location) {
                // No location check is needed here, because the router passes this delegate only
                // the events for the location it was registered under.
                ChartBoostRewardAd.RewardedVideoAd.this.notifyAdLoaded(RewardedVideoAd.this);
            }

            //如果发生错误， 视频广告不能被加载。您可以检查以确定失败的原因的错误参数。
            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                // Any reason other than the four listed becomes UNSPECIFIED. Example:
                // INTERNET_UNAVAILABLE reports CONNECTION_ERROR.
                AdErrorCode errorCode = null;
                switch (error) {
                    case INTERNET_UNAVAILABLE:
                        errorCode = AdErrorCode.CONNECTION_ERROR;
                        break;
                    case NO_AD_FOUND:
                        errorCode = AdErrorCode.NETWORK_NO_FILL;
                        break;
                    case TOO_MANY_CONNECTIONS:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case INVALID_LOCATION:
                        errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    default:
                        errorCode = AdErrorCode.UNSPECIFIED;
                }
                ChartBoostRewardAd.RewardedVideoAd.this.notifyLoadFailed(errorCode);
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                // Notifies the ad that show() recorded, which need not be this delegate's owner;
                // while the holder is null the event is dropped.
                if (ChartBoostAdHolder.rewardedAd != null && location.equals(ChartBoostRewardAd.RewardedVideoAd.this.placementId)) {
                    ChartBoostAdHolder.rewardedAd.notifyAdDismissed();
                }
            }

            //当视频广告被关闭时调用。即使视频已经完成播放，这也将被调用。
            @Override
            public void didCloseRewardedVideo(String location) {
            }

            //当你点击视频广告时调用
            @Override
            public void didClickRewardedVideo(String location) {
                if (ChartBoostAdHolder.rewardedAd != null && location.equals(ChartBoostRewardAd.RewardedVideoAd.this.placementId)) {
                    ChartBoostAdHolder.rewardedAd.notifyAdClicked();
                }
            }

            //当视频广告完成播放，获得奖励时调用。
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // Rewards the recorded ad with a freshly constructed RewardTerm when the location
                // matches.
                if (ChartBoostAdHolder.rewardedAd != null && location.equals(ChartBoostRewardAd.RewardedVideoAd.this.placementId)) {
                    ChartBoostAdHolder.rewardedAd.notifyRewarded(new RewardTerm());
                }
            }

            //视频广告展示时调用。
            @Override
            public void didDisplayRewardedVideo(String location) {
                if (ChartBoostAdHolder.rewardedAd != null && location.equals(ChartBoostRewardAd.RewardedVideoAd.this.placementId)) {
                    ChartBoostAdHolder.rewardedAd.notifyAdDisplayed();
                }
            }
        };

        @Override
        public BaseRewardAd<RewardedVideoAd> wrapAd(RewardedVideoAd ad) {
            // The loaded ad is this object itself.
            return this;
        }

        @Override
        public Boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public void onDestroy() {
            // Uses whatever activity is current at destroy time; if none is current, the SDK is
            // not told.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity != null) {
                Chartboost.onDestroy(activity);
            }
        }
    }

}
