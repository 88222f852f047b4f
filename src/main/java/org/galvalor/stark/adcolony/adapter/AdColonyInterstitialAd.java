/*
 * Adapts AdColony interstitials to the SDK's custom-network contract. loadAd casts the generic
 * arguments and passes them to one InterstitialLoader. That loader configures AdColony with the
 * current activity, an app id from manifest meta-data and the consent state, then requests an
 * interstitial for the placement. AdColony callbacks set the loader's stored ad and filled flag
 * and are forwarded as loaded, displayed, clicked, dismissed or no-fill events. show runs on the
 * main thread once a fill has arrived, and destroy reaches the AdColony ad through the loader.
 */
package org.galvalor.stark.adcolony.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.InterstitialListener;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;

public class AdColonyInterstitialAd extends BaseCustomNetWork {
    private AdColonyInterstitialAd.InterstitialLoader loader;

    public AdColonyInterstitialAd() {
    }

    /**
     * The casts require the caller to pass AdRequestParams and an InterstitialListener; any other
     * types throw ClassCastException here.
     */
    public void loadAd(Context context, AdRequestParameter requestParameter, AdLoadListener listener) {
        this.loadInterstitial(context, (AdRequestParams) requestParameter, (InterstitialListener) listener);
    }

    public String getSourceTag() {
        return "ac";
    }

    public String getSourceParseTag() {
        return "ac1";
    }

    public void destroy() {
        if (this.loader != null) {
            this.loader.destroy();
        }

    }

    /**
     * Class.forName either returns a class or throws, so the result is true only when the AdColony
     * SDK can be loaded; any Throwable, including NoClassDefFoundError, yields false.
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
     * The loader is built on the first call only; later calls reuse it with the first call's
     * context, parameters and listener and simply start another load.
     */
    public void loadInterstitial(Context context, AdRequestParams requestParameters,
                                 InterstitialListener listener) {
        if (this.loader == null) {
            this.loader = new AdColonyInterstitialAd.InterstitialLoader(context, requestParameters, listener);
        }

        this.loader.load();
    }

    static class InterstitialLoader extends BaseInterstitialAd<com.adcolony.sdk.AdColonyInterstitial> {
        /**
         * Set true only by onRequestFilled and cleared at the start of every onLoad, so isAdLoaded
         * reads false while a new request is pending.
         */
        private boolean filled;
        private Handler handler = new Handler(Looper.getMainLooper());
        private Context context;
        private com.adcolony.sdk.AdColonyInterstitial ad;
        private String appId;
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                // A null fill is ignored, so filled stays false and no load callback is sent.
                if (adColonyInterstitial != null) {
                    InterstitialLoader.this.ad = adColonyInterstitial;
                    InterstitialLoader.this.filled = true;
                    InterstitialLoader.this.notifyAdLoaded(adColonyInterstitial);
                }

            }

            public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClicked(ad);
                InterstitialLoader.this.notifyAdClicked();
            }

            public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onOpened(ad);
                InterstitialLoader.this.notifyAdDisplayed();
            }

            public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClosed(ad);
                InterstitialLoader.this.notifyAdDismissed();
            }

            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                InterstitialLoader.this.notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
            }
        };

        public InterstitialLoader(Context context, AdRequestParams requestParameters,
                                  InterstitialListener loadListener) {
            super(context, requestParameters, loadListener);
            this.context = context;
        }

        public boolean isAdLoaded() {
            return this.filled;
        }

        /**
         * The check runs inside the posted task, so it sees the state at the moment the main
         * thread runs it; with no fill the call silently does nothing.
         */
        public void show() {
            try {
                this.handler.post(new Runnable() {
                    public void run() {
                        if (InterstitialLoader.this.ad != null && InterstitialLoader.this.filled) {
                            InterstitialLoader.this.ad.show();
                        }

                    }
                });
            } catch (Exception ignored) {
            }

        }

        /**
         * The app id is looked up once and cached; if the lookup throws, the id stays empty and is
         * still passed to configure. A missing activity ends the load with CONTEXT_ERROR before
         * AdColony is touched.
         */
        public void onLoad() {
            this.filled = false;
            if (TextUtils.isEmpty(this.appId)) {
                try {
                    this.appId = AppUtils.getMetaDataString(this.context, "reward.sdk.adcolony.appid");
                } catch (Exception ignored) {
                }
            }

            Activity activity = ActivityTracker.getInstance(this.context).getCurrentActivity();
            if (activity == null) {
                this.notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
            } else {
                // Pass the user's GDPR consent state to AdColony
                boolean gdpr = false;
                // Example: with consent enabled the string becomes "1" and GDPR is marked
                // required; otherwise it is "0" and not required.
                String consent_string = "0";
                if (ConsentProvider.isConsentEnabled()) {
                    consent_string = "1";
                    gdpr = true;
                }
                com.adcolony.sdk.AdColony.configure(activity,
                        (new AdColonyAppOptions()).setGDPRConsentString(consent_string).setGDPRRequired(gdpr), this.appId, getPlacementId());
                // The answer arrives through listener: onRequestFilled or onRequestNotFilled.
                com.adcolony.sdk.AdColony.requestInterstitial(getPlacementId(), listener);
            }

        }

        /**
         * The loader itself serves as the ad object, so no separate wrapper is created.
         */
        public BaseInterstitialAd<com.adcolony.sdk.AdColonyInterstitial> wrapAd(com.adcolony.sdk.AdColonyInterstitial ad) {
            return this;
        }

        /**
         * Returns false for every error code.
         */
        public boolean handleError(AdErrorCode adErrorCode) {
            return false;
        }

        public void onDestroy() {
            if (this.ad != null) {
                this.ad.destroy();
            }
        }

        /**
         * Once an ad is stored, expiry comes from AdColony; before that, the base class decides.
         */
        public boolean isExpired() {
            return this.ad != null ? this.ad.isExpired() : super.isExpired();
        }
    }
}
