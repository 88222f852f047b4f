/*
 * Connects IronSource demand-only interstitials to the ad framework's custom-network contract.
 * loadAd casts the generic parameters and listener and starts a new loader for each request,
 * keeping only the newest for destroy. On a background thread the loader initializes the SDK if
 * the shared flag is unset and applies consent. It then installs the SDK's listener and either
 * reports an already ready instance as loaded or requests a load. A static map from instance id to
 * the loader that last showed it lets display, close and click callbacks reach that loader, while
 * SDK errors are mapped to AdErrorCode and reported as load failures.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import bolts.Task;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseInterstitialAd;
import unnamed.InterstitialListener;
import unnamed.AdRequestParams;

public class IronSourceInterstitial extends BaseCustomNetWork {
    /**
     * Only the newest loader is kept, so destroy() reaches that one and no earlier loader.
     */
    private IronSourceInterstitialLoader loader;

    @Override
    public void init(Context context) {
        super.init(context);
    }
    @Override
    public void initActivity(Activity activity) {

    }
    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a class or throws, so this is true exactly when the
            // IronSource SDK class can be loaded; catching Throwable turns linkage errors into
            // false as well.
            if (Class.forName("com.ironsource.mediationsdk.IronSource") != null) {
                return true;
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener listener) {
        // Parameters or a listener of another type throw ClassCastException here.
        startLoad(context, (AdRequestParams)params, (InterstitialListener)listener);
    }

    @Override
    public String getSourceTag() {
        return "is";
    }

    @Override
    public String getSourceParseTag() {
        return "is1";
    }

    @Override
    public void destroy() {
        if (loader != null) {
            loader.destroy();
        }
    }

    public void startLoad(Context context, AdRequestParams requestParams, InterstitialListener listener) {
        loader = new IronSourceInterstitialLoader(context, requestParams,listener);
        loader.load();
    }

    static class IronSourceInterstitialLoader extends BaseInterstitialAd<IronSourceInterstitialLoader> {
        /**
         * The loader that last showed each instance id, so the SDK's one listener hands the
         * callbacks of a show to the loader that showed it.
         */
        private static final Map<String, IronSourceInterstitialLoader> loaders =
                new ConcurrentHashMap<String, IronSourceInterstitialLoader>();
        /**
         * Stays "0" until the background task in onLoad copies placementId, so isAdLoaded or show
         * called before then query instance "0".
         */
        private String instanceId = "0";
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public IronSourceInterstitialLoader(Context context, AdRequestParams requestParams, InterstitialListener listener) {
            super(context, requestParams,listener);
        }

        @Override
        public boolean isAdLoaded() {
            // Asks the SDK each time instead of keeping a flag, so the answer also reflects loads
            // and shows of the same instance made through other loaders.
            return IronSource.isISDemandOnlyInterstitialReady(instanceId);
        }

        @Override
        public void show() {
            // When the instance is not ready, show does nothing and no callback follows.
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                // Stored before showing so the open, close and click callbacks that follow find
                // this loader; a later show of the same id by another loader overwrites it, and
                // nothing in this class removes entries.
                loaders.put(instanceId, this);
                IronSource.showISDemandOnlyInterstitial(instanceId);
            }

        }

        private void initSdk() {
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            // Without a foreground activity, once the shared flag is set, or without an app key,
            // initialization is skipped and onLoad still goes on to set consent and load.
            if (activity == null) {
                return;
            }
            if (IronSourceInitFlags.interstitialInited) {
                return;
            }
            String appKey = null;
            try {
                // The app key comes from the application's manifest meta-data; any exception
                // counts as a missing key.
                appKey = AppUtils.getMetaDataString(activity.getApplicationContext(),
                        "com.ironsource.sdk.appKey");
            } catch (Exception e) {
                // ignore
            }
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            // The flag is set before initISDemandOnly runs, so only the first load that has both
            // an activity and a key asks the SDK to initialize interstitials.
            IronSourceInitFlags.interstitialInited = true;
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        }
        @Override
        public void onLoad() {
            // SDK setup and loading run on a background thread
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    initSdk();
                    // placementId from the base loader becomes the SDK instance id used by every
                    // later call and by the callback filters.
                    instanceId = placementId;
                    // Consent is pushed to the SDK on every load, so a change in ConsentProvider
                    // takes effect at the next load.
                    IronSource.setConsent(ConsentProvider.isConsentEnabled());
                    // The SDK keeps a single listener, so the most recent loader's listener
                    // replaces any earlier one. The ready and load-failure callbacks are
                    // filtered by instance; open, close and click callbacks go to the loader that
                    // showed their instance, and show failure is forwarded whatever the instance id.
                    IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {

                        @Override
                        public void onInterstitialAdReady(String id) {
                            // Ready events for other instance ids are ignored, so another
                            // placement becoming ready does not finish this load.
                            if (instanceId.equals(id)) {
                                notifyAdLoaded(IronSourceInterstitialLoader.this);
                            }
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(String id, IronSourceError ironSourceError) {
                            if (instanceId.equals(id)) {
                                reportError(ironSourceError);
                            }
                        }

                        @Override
                        public void onInterstitialAdOpened(String id) {
                            of(id).notifyAdDisplayed();
                        }

                        @Override
                        public void onInterstitialAdClosed(String id) {
                            of(id).notifyAdDismissed();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded(String id) {

                        }

                        @Override
                        public void onInterstitialAdShowFailed(String id, IronSourceError ironSourceError) {
                            // Unlike open, close and click, this goes through reportError on the
                            // loader that installed the listener, not through of(id).
                            reportError(ironSourceError);
                        }

                        @Override
                        public void onInterstitialAdClicked(String id) {
                            of(id).notifyAdClicked();
                        }
                    });
                    // An instance already ready from an earlier load is reported at once with no
                    // new request; otherwise the ready or load-failed callback ends the load.
                    if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                        notifyAdLoaded(IronSourceInterstitialLoader.this);
                    } else {
                        IronSource.loadISDemandOnlyInterstitial(instanceId);
                    }
                    return null;
                }
            },Task.BACKGROUND_EXECUTOR);
        }

        /** The loader that showed the instance id, or this one for an instance none showed. */
        private IronSourceInterstitialLoader of(String id) {
            IronSourceInterstitialLoader loader = loaders.get(id);
            return loader != null ? loader : this;
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public void onDestroy() {
        }

        private void reportError(IronSourceError error) {
            AdErrorCode errorCode = AdErrorCode.UNSPECIFIED;
            // Maps SDK error codes; for example 520 becomes CONNECTION_ERROR, and any code not
            // listed, such as 500, stays UNSPECIFIED.
            switch (error.getErrorCode()) {
                case 509:
                    errorCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case 510:
                    errorCode = AdErrorCode.SERVER_ERROR;
                    break;
                case 520:
                    errorCode = AdErrorCode.CONNECTION_ERROR;
                    break;
                case 526:
                    errorCode = AdErrorCode.ERROR_CAPPED_PER_SESSION;
                    break;

                default:
                    break;

            }
            // Both load failures and show failures end here, so listeners see a show failure as a
            // load failure.
            notifyLoadFailed(errorCode);
        }

        @Override
        public BaseInterstitialAd<IronSourceInterstitialLoader> wrapAd(IronSourceInterstitialLoader ad) {
            // The loader itself serves as the ad, so the argument is ignored and notifyAdLoaded
            // passes this loader.
            return this;
        }
    }
}
