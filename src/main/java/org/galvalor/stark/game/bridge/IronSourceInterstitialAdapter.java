/*
 * Adapts the IronSource interstitial to InterstitialAdBase. onActivityCreated reads the app key
 * from manifest metadata, starts IronSource for both the rewarded video and interstitial units,
 * and registers the ironSourceListener field. loadAd then asks the SDK for an interstitial, and
 * the listener logs each event with AdEventTracker and forwards it to the game's load or ad
 * listener. Every forward is posted to a main-thread Handler, so game callbacks run on the UI
 * thread whatever thread the SDK calls from. requestTime, set by loadAd, is shared with the
 * listener to time each load's success or failure.
 */
package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.base.InterstitialAdBase;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.ConsentProvider;

public class IronSourceInterstitialAdapter extends InterstitialAdBase {

    /**
     * Bound to the main looper in the constructor, so posts land on the UI thread whichever thread
     * built the adapter.
     */
    private Handler handler;
    private AdLoadListener loadListener;
    private GameInterstitialAdListener listener;

    /**
     * Milliseconds from SystemClock.elapsedRealtime, which is not affected by wall-clock changes.
     * loadedTime and failedTime only feed the duration passed to the tracker.
     */
    private long requestTime;
    private long loadedTime;
    private long failedTime;

    public IronSourceInterstitialAdapter() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Nothing to do here. Starting the SDK needs an Activity, so it happens in prepare.
     */
    @Override
    public void init(Context context) {}

    @Override
    public void prepare(Activity activity) {
        if (activity != null) {
            // Without a key in the manifest metadata, the SDK is not started and the listener is
            // never registered.
            String appKey = AppUtils.getMetaDataString(activity.getApplicationContext(), "com.ironsource.sdk.appKey");
            if (!TextUtils.isEmpty(appKey)) {
                // Both units are initialised here. The rewarded adapter makes the same call with
                // the same key.
                IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
                // Consent is read from ConsentProvider and pushed again each time prepare runs.
                IronSource.setConsent(ConsentProvider.isConsentEnabled());
                IronSource.setInterstitialListener(ironSourceListener);
            }
        }
    }

    @Override
    public void loadAd(Activity activity) {
        // No new load is started while an interstitial is already ready. requestTime is stamped
        // before loadInterstitial, so a callback from the SDK's thread is timed against this request.
        if (!isAdLoaded()) {
            AdEventTracker.logStatus("source_ironsource_sdk", "type_interstitial", "ad_load");
            requestTime = SystemClock.elapsedRealtime();
            IronSource.loadInterstitial();
        }
    }

    @Override
    public boolean show() {
        // Showing is posted to the main thread. This returns true before the SDK has tried to
        // show, whether or not an ad was ready.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial();
            }
        });
        return true;
    }

    @Override
    public boolean isAdLoaded() {
        // Readiness is read from the SDK each time. The adapter keeps no loaded flag of its own.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void setLoadListener(AdLoadListener adLoadListener) {
        loadListener = adLoadListener;
    }

    @Override
    public void setAdListener(GameInterstitialAdListener gameInterstitialAdListener) {
        listener = gameInterstitialAdListener;
    }

    /**
     * Created with the instance. prepare hands this field to the SDK as the interstitial listener.
     */
    InterstitialListener ironSourceListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            // Stamped on the SDK's callback thread before the post. The logged duration therefore
            // spans request to SDK callback and leaves out the main-thread queue wait.
            loadedTime = SystemClock.elapsedRealtime();
            AdEventTracker.logResponseStatus("source_ironsource_sdk", "type_interstitial", "ad_success", "200", ElapsedTimeUtils.getDuration(requestTime, loadedTime));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onAdLoadSuccess();
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdLoadFailed(final IronSourceError ironSourceError) {
            // Only failures that carry a message are timed and logged. The game's load listener is
            // told either way, with whatever message the error holds.
            if (ironSourceError.getErrorMessage() != null) {
                failedTime = SystemClock.elapsedRealtime();
                AdEventTracker.logResponseStatus("source_ironsource_sdk", "type_interstitial", "ad_failed", ironSourceError.getErrorMessage(), ElapsedTimeUtils.getDuration(requestTime, failedTime));
            }
            // The error is captured as final so the posted Runnable can read it after this
            // callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onAdFail(ironSourceError.getErrorMessage());
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdOpened() {
            AdEventTracker.logStatus("source_ironsource_sdk", "type_interstitial", "ad_show");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdImpressed();
                    }
                }
            });
        }

        @Override
        public void onInterstitialAdClosed() {
            AdEventTracker.logStatus("source_ironsource_sdk", "type_interstitial", "ad_close");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
        }

        // Not forwarded. The game learns that an ad is on screen through onInterstitialAdOpened
        // instead.
        @Override
        public void onInterstitialAdShowSucceeded() { }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) { }

        @Override
        public void onInterstitialAdClicked() {
            // Logged on the SDK's thread before the game's onAdClicked runs on the main thread.
            AdEventTracker.logStatus("source_ironsource_sdk", "type_interstitial", "ad_click");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
        }
    };

    /**
     * The base class runs first, then init does nothing and prepare starts the SDK with this
     * activity.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
        init(AppGlobals.context);
        prepare(activity);
    }
}
