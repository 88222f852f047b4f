/*
 * Loads and shows a Chartboost interstitial whose location is the placement id. onLoad needs the
 * current activity and the app key and signature from manifest meta-data. It then starts the SDK,
 * registers this ad's delegate in ChartBoostAdHolder, installs the shared router delegate and asks
 * the SDK to cache the location. The cache or failure callback comes back through the router and
 * calls notifyAdLoaded or notifyLoadFailed. show posts to the main thread, records the ad in
 * ChartBoostAdHolder.interstitialAd and displays it; later display, click and dismiss events go to
 * that recorded ad when their location matches.
 */
package org.galvalor.stark.chartboost.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.openapi.ActivityTracker;

import unnamed.BaseInterstitialAd;
import unnamed.InterstitialListener;
import unnamed.InterstitialRequestParams;

@SuppressLint("LongLogTag")
public class ChartBoostInterstitial extends BaseCustomNetWork {

    /**
     * Only the most recent load is kept, so destroy reaches just that ad.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, AdRequestParameter customeParams, AdLoadListener listener) {
        // The casts require InterstitialRequestParams and InterstitialListener; any other types
        // throw ClassCastException.
        loadInterstitial(context, (InterstitialRequestParams) customeParams, (InterstitialListener) listener);
    }

    @Override
    public String getSourceTag() {
        return "cb";
    }

    @Override
    public String getSourceParseTag() {
        return "cb1";
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // The SDK is detected by loading its main class. Catching Throwable turns both a missing
        // class and a failed class initialisation into false.
        try {
            Class<?> clazz = Class.forName("com.chartboost.sdk.Chartboost");
            if (clazz != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public void loadInterstitial(Context context, InterstitialRequestParams requestParameter, InterstitialListener interstitialListener) {
        interstitialAd = new InterstitialAd(context, requestParameter, interstitialListener);
        interstitialAd.load();
    }

    static class InterstitialAd extends BaseInterstitialAd<InterstitialAd> {

        private Context context;

        /**
         * Bound to the main looper so that show() makes its Chartboost calls on the main thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Filled from meta-data on each onLoad; if the lookup throws, the previous values stay.
         */
        private String appId, appSignature;

        public InterstitialAd(Context context, InterstitialRequestParams requestParameter, InterstitialListener interstitialListener) {
            super(context, requestParameter, interstitialListener);
            this.context = context;
        }

        /**
         * Chartboost keeps a single global delegate, ChartBoostAdHolder.delegate, which hands this
         * delegate the interstitial callbacks of its location. Display-stage callbacks are routed
         * through ChartBoostAdHolder and filtered by location equal to placementId.
         */
        public ChartboostDelegate delegate = new ChartboostDelegate() {
            // Load callbacks need no location check, because the router passes this delegate only
            // the events for the location it was registered under.
            @Override
            public void didCacheInterstitial(String location) {
                //当一个插页广告加载完成时调用。如果您预取的插页广告的数据，则会为每个加载的插页分别调用这个方法。这允许您多个插页广告放入队列中。这个可以用来声明然后加载插页广告
                //When an interstitial has finished loading. If you prefetch data for multiple interstitials, you will receive a separate callback for each one. This is used to signal when the load has succeeded and you can hand off the interstitial to your mediation provider.
                ChartBoostInterstitial.InterstitialAd.this.notifyAdLoaded(ChartBoostInterstitial.InterstitialAd.this);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                // Maps the Chartboost failure reason to the framework's codes; any reason other
                // than the four listed becomes UNSPECIFIED. Example: NO_AD_FOUND reports
                // NETWORK_NO_FILL.
                AdErrorCode errorCode = null;
                switch (error) {
                    case INTERNET_UNAVAILABLE:
                        errorCode = AdErrorCode.CONNECTION_ERROR;
                        break;
                    case NO_AD_FOUND:
                        errorCode = AdErrorCode.NETWORK_NO_FILL;
                        break;
                    case TOO_MANY_CONNECTIONS:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case INVALID_LOCATION:
                        errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    default:
                        errorCode = AdErrorCode.UNSPECIFIED;
                }
                ChartBoostInterstitial.InterstitialAd.this.notifyLoadFailed(errorCode);
            }

            @Override
            public void didDismissInterstitial(String location) {
                // Notifies the ad that show() recorded, which need not be this delegate's owner;
                // while the holder is null, as before any show, the event is dropped.
                if (ChartBoostAdHolder.interstitialAd != null && location.equals(ChartBoostInterstitial.InterstitialAd.this.placementId)) {
                    ChartBoostAdHolder.interstitialAd.notifyAdDismissed();
                }
            }

            @Override
            public void didCloseInterstitial(String location) {
            }

            @Override
            public void didClickInterstitial(String location) {
                if (ChartBoostAdHolder.interstitialAd != null && location.equals(ChartBoostInterstitial.InterstitialAd.this.placementId)) {
                    ChartBoostAdHolder.interstitialAd.notifyAdClicked();
                }
            }

            @Override
            public void didDisplayInterstitial(String location) {
                if (ChartBoostAdHolder.interstitialAd != null && location.equals(ChartBoostInterstitial.InterstitialAd.this.placementId)) {
                    ChartBoostAdHolder.interstitialAd.notifyAdDisplayed();
                }
            }
        };

        @Override
        public void onLoad() {
            // Fails with CONTEXT_ERROR when no activity is current, because the Chartboost start
            // and lifecycle calls below all take one.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity == null) {
                notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                return;
            }

            try {
                // A missing key gives null, which fails the check below.
                appId = AppUtils.getMetaDataString(context, "chartboost_api_appkey");
                appSignature = AppUtils.getMetaDataString(context, "chartboost_api_appsign");
            } catch (Exception e) {
            }

            // An empty or missing key or signature ends the load with NETWORK_INVALID_PARAMETER
            // before the SDK is touched.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
                notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return;
            }

            Chartboost.startWithAppId(activity, appId, appSignature);
            // With automatic activity callbacks off, this code forwards onCreate and onStart
            // itself here, and onDestroy in onDestroy.
            Chartboost.setActivityCallbacks(false);
            // The delegate must be in the map before cacheInterstitial; otherwise the cache result
            // for this location would go to the fallback and the load would not report.
            ChartBoostAdHolder.interstitials.put(getPlacementId(), delegate);
            Chartboost.setDelegate(ChartBoostAdHolder.delegate);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            Chartboost.cacheInterstitial(getPlacementId());

        }


        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public void onDestroy() {
            // Uses whatever activity is current at destroy time; if none is current, the SDK is
            // not told.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity != null) {
                Chartboost.onDestroy(activity);
            }
        }

        @Override
        public boolean isAdLoaded() {
            // Asks the SDK whether the location is cached instead of keeping a local flag.
            return Chartboost.hasInterstitial(placementId);
        }

        @Override
        public void show() {
            //展示插页广告
            try {
                // The availability check runs on the main thread when the post executes; if
                // nothing is cached, nothing is shown and no callback follows. The holder is set
                // before showInterstitial so that the display callback finds this ad.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Chartboost.hasInterstitial(ChartBoostInterstitial.InterstitialAd.this.getPlacementId())) {
                            ChartBoostAdHolder.interstitialAd = ChartBoostInterstitial.InterstitialAd.this;
                            Chartboost.showInterstitial(ChartBoostInterstitial.InterstitialAd.this.getPlacementId());
                        }
                    }
                });

            } catch (Exception e) {
            }

        }

        @Override
        public BaseInterstitialAd<InterstitialAd> wrapAd(InterstitialAd ad) {
            // The loaded ad is this object itself.
            return this;
        }
    }

}
