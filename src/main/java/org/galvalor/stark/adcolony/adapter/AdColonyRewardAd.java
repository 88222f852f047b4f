/*
 * Adapts AdColony rewarded video to the SDK's custom-network contract. loadReward reads the
 * AdColony app id from manifest meta-data, then builds a fresh RewardLoader that configures
 * AdColony with the current activity and consent state. It registers a global reward listener and
 * requests an interstitial for the placement. Fills, displays, clicks, dismissals and no-fills are
 * forwarded through adListener, while only successful rewards reach notifyRewarded. When the
 * cached ad expires, the listener requests a replacement itself, and onDestroy unregisters the
 * reward listener and destroys the ad.
 */
package org.galvalor.stark.adcolony.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class AdColonyRewardAd extends BaseCustomNetWork {
    /**
     * Cached across loadReward calls, so the meta-data lookup repeats only while the id is still
     * empty.
     */
    private String appId;
    private AdColonyRewardAd.RewardLoader loader;

    public AdColonyRewardAd() {
    }

    public void loadAd(Context context, AdRequestParameter requestParameter, AdLoadListener listener) {
        // The casts require RewardRequestParams and a RewardListener; other types throw
        // ClassCastException.
        this.loadReward(context, (RewardRequestParams) requestParameter, (RewardListener) listener);
    }

    public void init(Context context) {
        super.init(context);
    }

    public String getSourceTag() {
        return "ac";
    }

    public String getSourceParseTag() {
        return "acr";
    }

    public void destroy() {
        if (this.loader != null) {
            this.loader.destroy();
        }

    }

    /**
     * True only when the AdColony class can be loaded; any Throwable from the lookup yields false.
     */
    public boolean isSupport() {
        boolean result = false;
        try {
            Class c = Class.forName("com.adcolony.sdk.AdColony");
            if (c != null) {
                result = true;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Each call replaces the previous loader with a new one, and the previous loader is not
     * destroyed here. A failed meta-data lookup is only logged and leaves appId empty, which
     * onLoad then rejects.
     */
    public void loadReward(Context context, RewardRequestParams requestParameters, RewardListener rewardListener) {
        if (TextUtils.isEmpty(this.appId)) {
            try {
                this.appId = AppUtils.getMetaDataString(context, "reward.sdk.adcolony.appid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.loader = new AdColonyRewardAd.RewardLoader(context, requestParameters, rewardListener, this.appId);
        this.loader.load();
    }

    static class RewardLoader extends BaseRewardAd<AdColonyRewardAd.RewardLoader> {
        private com.adcolony.sdk.AdColonyInterstitial ad;
        private boolean filled;
        private Handler handler = new Handler(Looper.getMainLooper());
        private String appId;
        /**
         * Registered with AdColony as a process-wide listener in onLoad, so it receives rewards
         * for whichever ad is shown. The RewardTerm it reports is built with its default
         * constructor.
         */
        private AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
            public void onReward(AdColonyReward adColonyReward) {
                // An ad closed early reports an unsuccessful reward, which earns nothing.
                if (!adColonyReward.success()) {
                    return;
                }
                RewardLoader.this.notifyRewarded(new RewardTerm());
            }
        };
        private AdColonyInterstitialListener adListener = new AdColonyInterstitialListener() {
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                RewardLoader.this.notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
            }

            public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onOpened(ad);
                RewardLoader.this.notifyAdDisplayed();
            }

            public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClosed(ad);
                RewardLoader.this.notifyAdDismissed();
            }

            // Passing this listener again means the replacement fill lands in onRequestFilled,
            // which overwrites ad and reports another load.
            public void onExpiring(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onExpiring(ad);
                // Request a fresh ad once the cached one expires
                com.adcolony.sdk.AdColony.requestInterstitial(RewardLoader.this.placementId, this);
            }

            public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClicked(ad);
                RewardLoader.this.notifyAdClicked();
            }

            // No null check: the stored ad is replaced unconditionally, and the loader itself is
            // reported as the loaded object.
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                RewardLoader.this.ad = adColonyInterstitial;
                RewardLoader.this.filled = true;
                RewardLoader.this.notifyAdLoaded(RewardLoader.this);
            }
        };

        public RewardLoader(Context context, RewardRequestParams requestParameters, RewardListener loadListener, String appId) {
            super(context, requestParameters, loadListener);
            this.appId = appId;
        }

        public boolean isAdLoaded() {
            return this.filled;
        }

        /**
         * Unlike the interstitial adapter, this guard tests AdColony's expiry rather than the
         * filled flag, so an expired ad is skipped even after a fill.
         */
        public void show() {
            try {
                this.handler.post(new Runnable() {
                    public void run() {
                        if (RewardLoader.this.ad != null && !RewardLoader.this.ad.isExpired()) {
                            RewardLoader.this.ad.show();
                        }

                    }
                });
            } catch (Exception ignored) {
            }

        }

        /**
         * The checks run in order. A missing activity gives CONTEXT_ERROR. An empty app id gives
         * NETWORK_INVALID_PARAMETER. Only then is AdColony configured.
         */
        public void onLoad() {
            Activity activity = ActivityTracker.getInstance(this.context).getCurrentActivity();
            if (activity == null) {
                this.notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
            } else if (TextUtils.isEmpty(this.appId)) {
                this.notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            } else {
                // Pass the user's GDPR consent state to AdColony
                boolean gdpr = false;
                String consent_string = "0";
                if (ConsentProvider.isConsentEnabled()) {
                    consent_string = "1";
                    gdpr = true;
                }

                com.adcolony.sdk.AdColony.configure(activity, (
                        new AdColonyAppOptions()).setGDPRConsentString(consent_string).setGDPRRequired(gdpr),
                        this.appId, this.placementId);
                // The reward listener is set before the request, so a reward from this ad cannot
                // arrive unregistered.
                com.adcolony.sdk.AdColony.setRewardListener(this.rewardListener);
                // A still-valid ad from an earlier fill is kept, and no request is sent, so this
                // path sends no new load callback.
                if (this.ad == null || this.ad.isExpired()) {
                    com.adcolony.sdk.AdColony.requestInterstitial(this.placementId, this.adListener);
                }
            }

        }

        public boolean isExpired() {
            return this.ad != null ? this.ad.isExpired() : super.isExpired();
        }

        /**
         * The loader is its own ad object.
         */
        public BaseRewardAd<AdColonyRewardAd.RewardLoader> wrapAd(AdColonyRewardAd.RewardLoader rewardLoader) {
            return this;
        }

        public Boolean handleError(AdErrorCode adErrorCode) {
            return false;
        }

        /**
         * The global reward listener is cleared only when an ad was stored; otherwise it stays
         * registered.
         */
        public void onDestroy() {
            if (this.ad != null) {
                com.adcolony.sdk.AdColony.setRewardListener(null);
                this.ad.destroy();
            }

        }
    }
}
