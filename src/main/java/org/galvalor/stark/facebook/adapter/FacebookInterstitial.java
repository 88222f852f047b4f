/*
 * Adapts Audience Network interstitials to the mediation core. loadAd casts the generic request
 * and listener, loadInterstitial builds a fresh InterstitialLoader and starts it, and destroy
 * forwards to whichever loader was created last. The loader's onLoad creates the SDK ad, wires its
 * callbacks to the base class notify methods and starts the request. show hops to the main thread
 * and displays only an ad that is loaded by then, while isAdLoaded and isExpired read the SDK
 * object's state once it exists.
 */
package org.galvalor.stark.facebook.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;

import unnamed.InterstitialListener;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;

public class FacebookInterstitial extends BaseCustomNetWork {
    /**
     * Holds only the most recent loader; each loadInterstitial call replaces the reference, so
     * destroy reaches only the latest one and does nothing before the first load.
     */
    private InterstitialLoader loader;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener adlistener) {
        // The casts assume the caller passes interstitial params and an InterstitialListener; any other
        // type throws ClassCastException here.
        loadInterstitial(context, (AdRequestParams) params, (InterstitialListener) adlistener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return "an";
    }

    @Override
    public String getSourceParseTag() {
        return "an1";
    }

    @Override
    public void destroy() {
        if (loader != null) {
            loader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns the class or throws, so this reports whether the SDK
            // interstitial class can be loaded; catching Throwable also turns linkage errors such
            // as NoClassDefFoundError into false.
            if (Class.forName("com.facebook.ads.InterstitialAd") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public void loadInterstitial(Context context, AdRequestParams adRequestParams, InterstitialListener adLoadListener) {
        loader = new InterstitialLoader(context, adRequestParams, adLoadListener);
        loader.load();
    }

    /**
     * Acts as both loader and displayed ad: wrapAd returns this, so the interstitialAd field is
     * the one SDK instance that loading, show, expiry and destroy all act on.
     */
    static class InterstitialLoader extends BaseInterstitialAd<InterstitialAd> {
        private InterstitialAd interstitialAd;
        private Handler handler;

        public InterstitialLoader(Context context, AdRequestParams adRequestParams, InterstitialListener adLoadListener) {
            super(context, adRequestParams, adLoadListener);
            // Main-looper handler, so show's work runs on the UI thread whatever thread calls
            // show.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public boolean isAdLoaded() {
            // False until onLoad has created the SDK ad and the SDK reports it loaded.
            return interstitialAd != null && interstitialAd.isAdLoaded();
        }

        @Override
        public void show() {
            try {
                // The post makes show asynchronous: it returns before anything is displayed, and
                // the loaded check runs only when the runnable executes, so an ad that is not
                // loaded at that moment is skipped without any callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public void onDestroy() {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }

        @Override
        public BaseInterstitialAd<InterstitialAd> wrapAd(InterstitialAd interstitialAd) {
            return this;
        }

        @Override
        public void onLoad() {
            // context and placementId are not declared here and come from BaseInterstitialAd; each
            // onLoad puts a new SDK ad into the field in place of any earlier one.
            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    AdErrorCode errorCode;
                    // Maps SDK error codes onto AdErrorCode; for example 1001 becomes
                    // NETWORK_NO_FILL, while a code not listed, such as 1003, reaches the default
                    // branch and becomes UNSPECIFIED.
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
                    // Passes the field rather than the callback's ad argument. Both refer to the
                    // instance created in onLoad.
                    notifyAdLoaded(interstitialAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    notifyAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    notifyAdDisplayed();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    notifyAdDismissed();
                }
            });
            interstitialAd.loadAd();
        }

        @Override
        public boolean handleError(AdErrorCode adErrorCode) {
            return false;
        }

        @Override
        public boolean isExpired() {
            // Before onLoad has run there is no SDK ad, so expiry falls back to the base class
            // rule; afterwards the SDK's invalidation flag decides.
            return interstitialAd != null ? interstitialAd.isAdInvalidated() : super.isExpired();
        }
    }
}
