/*
 * AdMob rewarded-video adapter: loadAd casts the generic parameters to the reward types and hands
 * them to a new RewardVideoLoader. The loader gets the RewardedVideoAd on the main looper and
 * requests an ad for the placement. It turns each AdMob listener callback into the matching
 * BaseRewardAd notification. Creation and showing both go through a main-looper Handler, so show
 * and onLoad may be called off the main thread. isSupport only checks that the AdMob reward class
 * is on the classpath.
 */
package org.galvalor.stark.admob.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

/**
 * AdMob rewarded video on the adapter contract of its sibling AdmobInterstitial, which also
 * initialises MobileAds.
 */
public class AdmobRewardAd extends BaseCustomNetWork {
    private RewardVideoLoader loader;

    /**
     * The casts assume the caller passes reward-specific parameter and listener objects; any other
     * subtype throws ClassCastException here.
     */
    public void loadAd(Context context, AdRequestParameter requestParameter, AdLoadListener listener) {
        this.loadRewardVideo(context, (RewardRequestParams) requestParameter, (RewardListener) listener);
    }

    public String getSourceTag() {
        return "ab";
    }

    public String getSourceParseTag() {
        return "abr";
    }

    public void destroy() {
        if (this.loader != null) {
            this.loader.destroy();
        }
    }

    /**
     * Probes the classpath for the AdMob reward API; a missing class throws, and that is reported
     * as unsupported rather than failing the caller.
     */
    public boolean isSupport() {
        try {
            return Class.forName("com.google.android.gms.ads.reward.RewardedVideoAd") != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Each call replaces the stored loader, so destroy reaches only the loader from the latest
     * load.
     */
    public void loadRewardVideo(Context context, RewardRequestParams requestParameters, RewardListener listener) {
        this.loader = new RewardVideoLoader(context, requestParameters, listener);
        this.loader.load();
    }

    static class RewardVideoLoader extends BaseRewardAd<RewardedVideoAd> {
        private RewardedVideoAd rewardedVideoAd;
        /**
         * Bound to the main looper so that every RewardedVideoAd call runs on the main thread,
         * whichever thread calls show or onLoad.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public RewardVideoLoader(Context context, RewardRequestParams requestParameters, RewardListener listener) {
            super(context, requestParameters, listener);
        }

        public boolean isAdLoaded() {
            return null != this.rewardedVideoAd && this.rewardedVideoAd.isLoaded();
        }

        /**
         * The loaded check runs inside the posted task, at run time on the main thread; if no ad
         * is loaded by then, show does nothing and reports nothing.
         */
        public void show() {
            this.handler.post(new Runnable() {
                public void run() {
                    if (isAdLoaded()) {
                        rewardedVideoAd.show();
                    }
                }
            });
        }

        public void onLoad() {
            // Created and loaded on the main looper, as the interstitial is.
            this.handler.post(new Runnable() {
                public void run() {
                    // MobileAds hands out one shared rewarded-video instance, so setting the
                    // listener here replaces any listener set by an earlier loader.
                    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            notifyAdLoaded(rewardedVideoAd);
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            AdErrorCode code;
                            // Maps AdMob's numeric load error codes to the SDK's codes; for
                            // example, 3 becomes NETWORK_NO_FILL, and any code not listed becomes
                            // UNSPECIFIED.
                            switch (errorCode) {
                                case 1:
                                    code = AdErrorCode.NETWORK_INVALID_REQUEST;
                                    break;
                                case 0:
                                    code = AdErrorCode.INTERNAL_ERROR;
                                    break;
                                case 2:
                                    code = AdErrorCode.CONNECTION_ERROR;
                                    break;
                                case 3:
                                    code = AdErrorCode.NETWORK_NO_FILL;
                                    break;
                                default:
                                    code = AdErrorCode.UNSPECIFIED;
                            }
                            notifyLoadFailed(code);
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            // Leaving the application is reported as the ad's click.
                            notifyAdClicked();
                        }

                        @Override
                        public void onRewarded(RewardItem reward) {
                            // The AdMob reward item is ignored; the reward is reported with a new
                            // default RewardTerm, not with the item's type or amount.
                            notifyRewarded(new RewardTerm());
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            notifyAdDismissed();
                        }
                    });

                    AdRequest.Builder builder = new AdRequest.Builder();
                    // Request non-personalized ads when the user has not consented
                    if (!ConsentProvider.isConsentEnabled()) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }
                    // placementId and context are inherited from BaseRewardAd.
                    rewardedVideoAd.loadAd(placementId, builder.build());
                }
            });
        }

        /**
         * Returns the loader itself, so the ad object passed in is not used.
         */
        public BaseRewardAd<RewardedVideoAd> wrapAd(RewardedVideoAd rewardedVideoAd) {
            return this;
        }

        /**
         * Reports every error as not handled here.
         */
        public Boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        public void onDestroy() {
        }
    }
}
