/*
 * Adapts AdMob interstitials to the SDK's custom-network contract. init starts MobileAds with the
 * app id from manifest meta-data. Each load builds a new InterstitialLoader, which creates an
 * InterstitialAd on the main thread. The loader attaches a listener that maps AdMob's close, open,
 * leave-app, load and failure events onto the SDK's notifications, then loads a request that
 * carries the non-personalized extra when consent is off. Readiness and show both depend on
 * AdMob's isLoaded, and showing is also posted to the main thread.
 */
package org.galvalor.stark.admob.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.InterstitialListener;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;

public class AdmobInterstitial extends BaseCustomNetWork {
    private AdmobInterstitial.InterstitialLoader loader;

    public AdmobInterstitial() {
    }

    public void loadAd(Context context, AdRequestParameter requestParameter, AdLoadListener listener) {
        // The casts require AdRequestParams and an InterstitialListener; other types throw
        // ClassCastException.
        this.loadInterstitial(context, (AdRequestParams) requestParameter, (InterstitialListener) listener);
    }

    /**
     * MobileAds is initialized only when the manifest holds a non-empty application id; a failed
     * lookup is swallowed, and init still succeeds.
     */
    public void init(Context context) {
        super.init(context);
        String appId = "";
        try {
            appId = AppUtils.getMetaDataString(context, "com.google.android.gms.ads.APPLICATION_ID");

            if (!TextUtils.isEmpty(appId)){
                MobileAds.initialize(context, appId);
            }
        } catch (Exception ignored) {
        }
    }

    public String getSourceTag() {
        return "ab";
    }

    public String getSourceParseTag() {
        return "ab1";
    }

    public void destroy() {
        if (this.loader != null) {
            this.loader.destroy();
        }

    }

    /**
     * True only when the InterstitialAd class can be loaded; any Throwable yields false.
     */
    public boolean isSupport() {
        boolean result = false;
        try {
            Class c = Class.forName("com.google.android.gms.ads.InterstitialAd");
            if (c != null) {
                result = true;
            }
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Each call replaces the stored loader, so destroy reaches only the most recent one.
     */
    public void loadInterstitial(Context context, AdRequestParams requestParameters,
                                 InterstitialListener listener) {
        this.loader = new InterstitialLoader(context, requestParameters, listener);
        this.loader.load();
    }

    static class InterstitialLoader extends BaseInterstitialAd<InterstitialAd> {
        private InterstitialAd interstitialAd;
        private Handler handler = new Handler(Looper.getMainLooper());

        public InterstitialLoader(Context context, AdRequestParams requestParameters,
                                  InterstitialListener listener) {
            super(context, requestParameters, listener);
        }

        /**
         * Readiness comes straight from AdMob, so it stays false until the posted creation in
         * onLoad has run and the ad has loaded.
         */
        public boolean isAdLoaded() {
            return null != this.interstitialAd && this.interstitialAd.isLoaded();
        }

        /**
         * Posted to the main looper, and isLoaded is checked again at run time, so a call before
         * loading completes does nothing.
         */
        public void show() {
            try {
                this.handler.post(new Runnable() {
                    public void run() {
                        if (null != InterstitialLoader.this.interstitialAd && InterstitialLoader.this.interstitialAd
                                .isLoaded()) {
                            InterstitialLoader.this.interstitialAd.show();
                        }

                    }
                });
            } catch (Exception ignored) {
            }

        }

        /**
         * Creation, listener setup and loading are all posted to the main thread. A second onLoad
         * therefore replaces interstitialAd with a new object, and the earlier one is dropped.
         */
        public void onLoad() {
            try {
                this.handler.post(new Runnable() {
                    public void run() {
                        InterstitialLoader.this.interstitialAd = new InterstitialAd(context);
                        InterstitialLoader.this.interstitialAd.setAdUnitId(InterstitialLoader.this.placementId);
                        InterstitialLoader.this.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                notifyAdDismissed();
                            }

                            // Example: code 1 maps to NETWORK_INVALID_REQUEST and code 2 to
                            // CONNECTION_ERROR; unknown codes map to UNSPECIFIED.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                AdErrorCode adErrorCode;
                                switch (errorCode) {
                                    // Code 0 is AdMob's internal error, as in the banner adapter.
                                    case 0:
                                        adErrorCode = AdErrorCode.INTERNAL_ERROR;
                                        break;
                                    case 1:
                                        adErrorCode = AdErrorCode.NETWORK_INVALID_REQUEST;
                                        break;
                                    case 2:
                                        adErrorCode = AdErrorCode.CONNECTION_ERROR;
                                        break;
                                    case 3:
                                        adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                                        break;
                                    default:
                                        adErrorCode = AdErrorCode.UNSPECIFIED;
                                }
                                notifyLoadFailed(adErrorCode);
                            }

                            // Leaving the app is reported as the click event.
                            @Override
                            public void onAdLeftApplication() {
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdOpened() {
                                notifyAdDisplayed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // The field read here is the ad created in this posted task,
                                // unless a later onLoad has already replaced it.
                                notifyAdLoaded(interstitialAd);
                            }
                        });

                        AdRequest.Builder builder = new AdRequest.Builder();
                        // Request non-personalized ads when the user has not consented
                        if (!ConsentProvider.isConsentEnabled()) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        }
                        InterstitialLoader.this.interstitialAd.loadAd(builder.build());
                    }
                });
            } catch (Exception ignored) {
            }

        }

        /**
         * The loader itself is the ad object, so no separate wrapper is created.
         */
        public BaseInterstitialAd<InterstitialAd> wrapAd(InterstitialAd interstitialAd) {
            return this;
        }

        /**
         * Returns false for every error code.
         */
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        public void onDestroy() {
        }
    }
}
