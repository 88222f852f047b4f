/*
 * Loads and shows MoPub interstitials through the framework's interstitial contract. loadAd casts
 * the parameters and listener and starts a new loader, which registers with MoPubInitializer as an
 * Observer. When MoPub is not initialized, onLoad asks the initializer to start it, and a later
 * update loads the ad if an activity is in the foreground. Otherwise onLoad loads at once when the
 * global flag is set and no load is running. Each load first aligns MoPub consent with the app
 * setting, then builds a MoPubInterstitial for the current activity whose callbacks drive the
 * loader's notifications.
 */
package org.galvalor.stark.mopub.adapter;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.game.bridge.MoPubInitializer;
import org.galvalor.stark.game.context.GlobalFlags;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseInterstitialAd;
import unnamed.InterstitialListener;
import unnamed.AdRequestParams;

public class MopubInterstitial extends BaseCustomNetWork {
    /**
     * Holds only the newest loader, which is the one destroy() reaches.
     */
    private MopubInterstitialLoader loader;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener listener) {
        startLoad(context, (AdRequestParams)params, (InterstitialListener)listener);
    }

    @Override
    public String getSourceTag() {
        return "mp";
    }

    @Override
    public String getSourceParseTag() {
        return "mp1";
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
            // Class.forName either returns a class or throws; catching Throwable makes any failure
            // to load the class give false.
            if (Class.forName("com.mopub.mobileads.MoPubInterstitial") != null) {
                return true;
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    public void startLoad(Context context, AdRequestParams requestParams, InterstitialListener listener) {
        loader = new MopubInterstitialLoader(context, requestParams,listener);
        loader.load();
    }

    static class MopubInterstitialLoader extends BaseInterstitialAd<MoPubInterstitial> implements Observer {
        private MoPubInterstitial interstitial;
        /**
         * Set after load starts and cleared by either load callback; onLoad skips loading while it
         * is set.
         */
        private boolean loading;
        /**
         * Set by onLoad; update loads only after it.
         */
        private boolean started;

        public MopubInterstitialLoader(Context context, AdRequestParams requestParams, InterstitialListener listener) {
            super(context, requestParams,listener);
            // Registered in the constructor so the initializer's notification reaches update.
            MoPubInitializer.getInstance().registerObserver(this);
        }

        @Override
        public void onLoad() {
            started = true;
            if (!MoPub.isSdkInitialized()) {
                Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
                if (activity == null) {
                    // Without a foreground activity the SDK cannot be started, so the load fails
                    // with CONTEXT_ERROR.
                    notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                } else {
                    // The ad load waits for update after the initializer notifies its observers.
                    MoPubInitializer.getInstance().initialize(activity, placementId);
                }
            } else if (!loading && GlobalFlags.sdkInitialized) {
                loadInterstitial();
            }
        }

        public void loadInterstitial() {
            // Align MoPub's consent state with the app's consent setting
            final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
            final boolean personalDataConsent = personalInformationManager.canCollectPersonalInformation();
            final boolean appConsent = ConsentProvider.isConsentEnabled();
            // Acts only when the two disagree; for example MoPub unable to collect while the app
            // consents calls grantConsent.
            if (personalDataConsent != appConsent) {
                if (appConsent) {
                    personalInformationManager.grantConsent();
                } else {
                    personalInformationManager.revokeConsent();
                }
            }
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            // The interstitial is built for an activity, so with none in the foreground the load
            // fails at once.
            if (activity == null) {
                notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
            } else {
                interstitial = new MoPubInterstitial(activity,placementId);
                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                        loading = false;
                        notifyAdLoaded(moPubInterstitial);
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                        loading = false;
                        // Same mapping as the banner: NETWORK_INVALID_STATE becomes
                        // CONNECTION_ERROR, and any code not named becomes UNSPECIFIED.
                        AdErrorCode errorCode = MoPubErrorCode.NETWORK_INVALID_STATE.equals(moPubErrorCode)
                                ? AdErrorCode.CONNECTION_ERROR : MoPubErrorCode.NO_FILL.equals(
                                moPubErrorCode) ? AdErrorCode.NETWORK_NO_FILL : MoPubErrorCode.INTERNAL_ERROR
                                .equals(moPubErrorCode) ? AdErrorCode.INTERNAL_ERROR : MoPubErrorCode.SERVER_ERROR.equals(moPubErrorCode) ? AdErrorCode.SERVER_ERROR : AdErrorCode.UNSPECIFIED;
                        notifyLoadFailed(errorCode);
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                        notifyAdDisplayed();
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                        notifyAdDismissed();
                    }
                });
                interstitial.load();
                loading = true;
            }
        }


        @Override
        public BaseInterstitialAd<MoPubInterstitial> wrapAd(MoPubInterstitial moPubInterstitial) {
            // The loader is the ad; show and isAdLoaded act on the stored interstitial.
            return this;
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public void onDestroy() {
            // Destroys only the interstitial built by the latest load.
            if (interstitial != null) {
                interstitial.destroy();
            }
        }

        @Override
        public boolean isAdLoaded() {
            // False before the first load builds an interstitial, and while it is not ready.
            return interstitial != null && interstitial.isReady();
        }

        @Override
        public void show() {
            // When not ready, nothing is shown and no callback follows.
            if (isAdLoaded()) {
                interstitial.show();
            }
        }

        @Override
        public void update(Observable observable, Object o) {
            // Unlike the banner, this also needs a foreground activity; a notification without one
            // is ignored and no failure is reported.
            if (ActivityTracker.getInstance(context).getCurrentActivity() != null && started) {
                loadInterstitial();
            }
        }
    }
}
