/*
 * Adapts the ad SDK's full-screen interstitial to the host's custom-network interface. init reads
 * the app key from manifest metadata, passes the consent flag and initializes the SDK, and loadAd
 * casts the generic request and listener and starts a new InterstitialLoader. The loader's onLoad
 * creates a fresh spot with a full-screen unit controller and reports success or failure through
 * the base class. show posts to the main thread, where a ready spot gets its events listener and a
 * video content controller before it is shown. The spot field is the state shared by loading,
 * isAdLoaded and showing, so show does nothing until the spot reports ready.
 */
package org.galvalor.stark.inneractive.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.InterstitialListener;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;

public class InnerActiveInterstitial extends BaseCustomNetWork {

    /**
     * Static, so every instance of this class shares one key, and each init call overwrites it.
     */
    private
    static String appKey;
    /**
     * Holds the most recent loader; each loadInterstitial call replaces it with a new one.
     */
    private InterstitialLoader interstitialLoader;

    @Override
    public void loadAd(Context context, AdRequestParameter parameter, AdLoadListener listener) {
        // The casts assume the caller passes interstitial request parameters and an interstitial
        // listener; any other type throws ClassCastException here.
        loadInterstitial(context, (AdRequestParams) parameter, (InterstitialListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // The key is stored in manifest metadata as an integer and turned into a string for
            // the SDK. Any exception thrown in this block is swallowed, so a failed init gives the
            // caller no signal.
            appKey = String.valueOf(AppUtils.getMetaDataInt(context, "com.inneractive.appkey"));
            // Consent is set before initialize is called, so it is in place when initialize runs.
            InneractiveAdManager.setGdprConsent(ConsentProvider.isConsentEnabled());
            InneractiveAdManager.initialize(context, appKey);
        } catch (Exception ignored) {}
    }

    @Override
    public String getSourceTag() {
        return "ia";
    }

    @Override
    public String getSourceParseTag() {
        return "ia1";
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a class or throws, so the result rests only on whether
            // the SDK is on the classpath; Throwable is caught because a missing class can surface
            // as an Error as well as an Exception.
            if (Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager") != null) {
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    public void loadInterstitial(Context context, AdRequestParams params,
            InterstitialListener listener) {
        interstitialLoader = new InterstitialLoader(context, params, listener);
        interstitialLoader.load();
    }

    static class InterstitialLoader extends BaseInterstitialAd<InterstitialLoader> {

        /**
         * Bound to the main looper, so show can be called from any thread while the SDK's show
         * call runs on the main thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        InneractiveAdSpot spot;

        public InterstitialLoader(Context context, AdRequestParams params, InterstitialListener listener) {
            super(context, params, listener);
            this.context = context;
        }

        @Override
        public void show() {
            try {
                // Readiness is checked again inside the posted task, because the spot may be
                // replaced or not ready by the time it runs; if it is not ready, nothing is shown
                // and no callback fires.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (spot != null && spot.isReady()) {
                            showAd();
                        }
                    }
                });
            } catch (Exception ignored) {}
        }

        @Override
        public boolean isAdLoaded() {
            return spot != null && spot.isReady();
        }

        @Override
        public void onLoad() {
            // Any earlier spot is destroyed first, so each load works on a fresh spot and
            // isAdLoaded reflects only this request.
            if (spot != null) {
                spot.destroy();
                spot = null;
            }
            spot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            InneractiveAdRequest request = new InneractiveAdRequest(getPlacementId());

            spot.addUnitController(controller);
            spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                    notifyAdLoaded(InterstitialLoader.this);
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
                    // Only NO_FILL maps to NETWORK_NO_FILL; every other SDK error code becomes
                    // UNSPECIFIED.
                    notifyLoadFailed(errorCode == InneractiveErrorCode.NO_FILL
                            ? AdErrorCode.NETWORK_NO_FILL : AdErrorCode.UNSPECIFIED);
                }
            });

            /* Request ad from the spot */
            spot.requestAd(request);

        }

        private void showAd() {
            if (spot != null && spot.isReady()) {
                // This cast holds because onLoad only ever adds a full-screen unit controller.
                InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) spot
                        .getSelectedUnitController();

                // The events listener is attached at show time, so clicks, dismissal and
                // impressions are forwarded only for ads shown through showAd.
                controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {

                    @Override
                    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot,
                            InneractiveErrorCode inneractiveErrorCode) {
                    }

                    @Override
                    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                        notifyAdDismissed();
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

                    }

                    @Override
                    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                        notifyAdDisplayed();
                    }
                });

                InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
                videoController.setOverlayOutside(false);

                controller.addContentController(videoController);

                controller.show(context);
            } else {
                Log.d("Stark.InnerActiveInterstitial",
                        "The Interstitial ad is not ready yet.");
            }
        }

        @Override
        public BaseInterstitialAd<InterstitialLoader> wrapAd(InterstitialLoader interstitialLoader) {
            // The loader is itself the ad object, so the loaded result handed on in onLoad is this
            // same instance.
            return this;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }
    }
}
