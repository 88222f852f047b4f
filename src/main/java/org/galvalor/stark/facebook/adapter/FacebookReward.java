/*
 * Adapts Audience Network rewarded video to the core's reward flow. init initialises the SDK,
 * loadRewardVideo creates a RewardVideoLoader and starts it, and destroy forwards to the latest
 * loader. The loader is also the ad object, since wrapAd returns itself; its onLoad creates the
 * SDK RewardedVideoAd and turns its callbacks into notify calls: load, failure, click, display on
 * impression, reward on completion and dismissal on close. show runs on the main thread and plays
 * the video only if it is loaded at that moment.
 */
package org.galvalor.stark.facebook.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class FacebookReward extends BaseCustomNetWork {

    private RewardVideoLoader loader;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener adlistener) {
        loadRewardVideo(context,(RewardRequestParams) params,(RewardListener) adlistener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Unlike the native adapter, the SDK is initialised with the context passed in rather than
        // one taken from ContextHolder.
        AudienceNetworkAds.initialize(context);
    }

    @Override
    public String getSourceTag(){
        return "an";
    }

    @Override
    public String getSourceParseTag() {
        return "anr";
    }

    @Override
    public void destroy() {
        if(loader!=null){
            loader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName returns or throws, so a missing RewardedVideoAd class, or any linkage
            // error, gives false.
            if(Class.forName("com.facebook.ads.RewardedVideoAd")!=null){
                return true;
            }
        }catch (Throwable e){

        }
        return false;
    }

    public void loadRewardVideo(Context context, RewardRequestParams params, RewardListener listener) {
        loader = new RewardVideoLoader(context,params,listener);
        loader.load();
    }

    static class RewardVideoLoader extends BaseRewardAd<RewardedVideoAd> {

        private RewardedVideoAd rewardedVideoAd;
        /**
         * Set on the first logged impression and never cleared, so it stays true for the rest of
         * this loader's life.
         */
        private boolean displayed;
        /**
         * Main-looper handler, so show's work runs on the UI thread from any caller.
         */
        private Handler handler;

        public RewardVideoLoader(Context context, RewardRequestParams adRequestParams, RewardListener adLoadListener) {
            super(context, adRequestParams, adLoadListener);
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public boolean isAdLoaded() {
            return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
        }

        @Override
        public boolean isDisplayed(){
            return displayed;
        }

        @Override
        public void show() {
            try {
                // show returns before playback; the loaded check runs only when the runnable
                // executes, and an ad not loaded by then is skipped without a callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                            rewardedVideoAd.show();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public BaseRewardAd<RewardedVideoAd> wrapAd(RewardedVideoAd rewardedVideoAd) {
            return this;
        }


        @Override
        public void onLoad() {
            // context and placementId come from BaseRewardAd; each onLoad puts a new SDK ad in the
            // field.
            rewardedVideoAd = new RewardedVideoAd(context, placementId);
            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoClosed() {
                    notifyAdDismissed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdErrorCode errorCode;
                    // Same mapping as the interstitial adapter, including 3001; unlisted codes
                    // such as 1003 become UNSPECIFIED.
                    switch (adError.getErrorCode()) {
                        case 1002:
                            errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                            break;
                        case 2000:
                            errorCode = AdErrorCode.SERVER_ERROR;
                            break;
                        case 2001:
                            errorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case 1000:
                            errorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case 3001:
                            errorCode = AdErrorCode.MEDIATION_INTERNAL_ERROR;
                            break;
                        case 1001:
                            errorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        default:
                            errorCode = AdErrorCode.UNSPECIFIED;
                            break;
                    }
                    notifyLoadFailed(errorCode);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    notifyAdLoaded(rewardedVideoAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    notifyAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // The shown flag is set before listeners are told the ad was displayed, so
                    // isDisplayed already reads true inside that callback.
                    displayed = true;
                    notifyAdDisplayed();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // The reward is a RewardTerm from its no-argument constructor; no amount or
                    // type is read from the SDK.
                    RewardVideoLoader.this.notifyRewarded(new RewardTerm());
                }
            });
            rewardedVideoAd.loadAd();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public Boolean handleError(AdErrorCode adErrorCode) {
            return false;
        }

        @Override
        public boolean isExpired() {
            // Before onLoad has run the base class rule applies; afterwards the SDK's invalidation
            // flag decides.
            return rewardedVideoAd != null ? rewardedVideoAd.isAdInvalidated() : super.isExpired();
        }
    }

}
