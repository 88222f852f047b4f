/*
 * Adapts AppLovin interstitial ads to the framework's BaseCustomNetWork contract. loadAd casts the
 * generic request and listener and passes them to loadInterstitial, which builds an
 * InterstitialAdLoader and keeps it so destroy can reach it. In the loader, onLoad sets consent,
 * creates the SDK dialog and requests the next ad for the placement zone, then reports the result
 * through notifyAdLoaded or notifyLoadFailed. show posts rendering to the main thread and attaches
 * listeners that turn display, hide and click events into base notifications. The loader also
 * serves as the ad object, because wrapAd returns it.
 */
package org.galvalor.stark.applovin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.InterstitialListener;
import unnamed.BaseInterstitialAd;
import unnamed.InterstitialRequestParams;

public class AppLovinInterstitial extends BaseCustomNetWork {

    /**
     * Holds the loader from the latest loadInterstitial call. It is null until the first load,
     * which is why destroy checks it.
     */
    private InterstitialAdLoader interstitialLoader;

    @Override
    public void loadAd(Context context, AdRequestParameter adData, AdLoadListener customEventAdListener) {
        // The caller must pair this adapter with InterstitialRequestParams and an InterstitialListener;
        // any other type throws ClassCastException here.
        loadInterstitial(context, (InterstitialRequestParams) adData, (InterstitialListener) customEventAdListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Initialises the AppLovin SDK after the base setup. onLoad later gets the SDK through
        // AppLovinSdk.getInstance with its own context.
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public String getSourceTag() {
        return "al";
    }

    @Override
    public String getSourceParseTag() {
        // All AppLovin adapters share the source tag "al". The parse tag "al1" tells this
        // interstitial adapter apart from the banner adapter ("aln") and the reward adapter
        // ("alr").
        return "al1";
    }

    @Override
    public void destroy() {
        if (interstitialLoader != null) {
            interstitialLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Support means the SDK's interstitial dialog class can be loaded. When the SDK is
            // absent, Class.forName throws, the Throwable is caught, and the method returns false.
            Class<?> interstitialAdClass = Class.forName("com.applovin.adview.AppLovinInterstitialAdDialog");
            if (interstitialAdClass != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void loadInterstitial(Context context, InterstitialRequestParams requestParams, InterstitialListener adLoadListener) {
        // The new loader replaces the stored one, so destroy reaches only the loader from the most
        // recent call.
        interstitialLoader = new InterstitialAdLoader(context, requestParams, adLoadListener);
        interstitialLoader.load();
    }

    /**
     * Acts as both loader and ad. wrapAd returns this, so the object passed to notifyAdLoaded is
     * the same one the caller later checks with isAdLoaded and shows.
     */
    static class InterstitialAdLoader extends BaseInterstitialAd<InterstitialAdLoader> {

        /**
         * Set only in adReceived. It stays null after a failed load, which keeps isAdLoaded false.
         */
        private AppLovinAd ad;
        /**
         * Created in onLoad and cleared in onDestroy. It stays null before the first load and
         * after a destroy.
         */
        private AppLovinInterstitialAdDialog dialog;
        /**
         * Bound to the main looper, so show may be called from any thread while the dialog is
         * still rendered on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private Context context;

        public InterstitialAdLoader(Context context, InterstitialRequestParams requestParams, InterstitialListener listener) {
            super(context, requestParams, listener);
            this.context = context;
        }

        @Override
        public boolean isAdLoaded() {
            // True once onLoad has created the dialog and an ad has arrived, as show needs.
            return dialog != null && ad != null;
        }

        @Override
        public void show() {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are checked when the task runs, not when it is posted. A
                        // destroy in between leaves dialog null and skips the show.
                        if (dialog != null && ad != null) {
                            dialog.setAdClickListener(clickListener);
                            dialog.setAdDisplayListener(displayListener);
                            dialog.showAndRender(ad);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public void onLoad() {
            // Sends the current ConsentProvider state to the SDK before every request, so each
            // fetch carries the consent value in force at load time.
            AppLovinPrivacySettings.setHasUserConsent(ConsentProvider.isConsentEnabled(), context);

            // The dialog is created before the request is made, so it already exists when
            // adReceived fires. Until then only ad is missing.
            dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            // The base class's placementId is used as the AppLovin zone id for this request.
            AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(placementId, new
                    AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            ad = appLovinAd;
                            notifyAdLoaded(InterstitialAdLoader.this);
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            // Starts at UNSPECIFIED and narrows only for the four listed SDK
                            // codes. For example, 204 becomes NETWORK_NO_FILL and -500 becomes
                            // NETWORK_TIMEOUT, while an unlisted code such as -1 stays
                            // UNSPECIFIED.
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
        public BaseInterstitialAd<InterstitialAdLoader> wrapAd(InterstitialAdLoader ref) {
            // Ignores ref and returns this loader, because the loader itself is the showable ad.
            return this;
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            // Returns false for every error code.
            return false;
        }

        @Override
        public void onDestroy() {
            // Clearing dialog makes isAdLoaded false, so this loader cannot be shown again after a
            // dismiss.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        /**
         * These listeners are attached in show right before rendering. They turn SDK display and
         * hide events into the base notifications.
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
         * Turns SDK click events into notifyAdClicked. show attaches it to the dialog together
         * with displayListener, just before rendering.
         */
        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                notifyAdClicked();
            }
        };
    }
}
