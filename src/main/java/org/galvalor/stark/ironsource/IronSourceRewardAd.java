/*
 * Connects IronSource demand-only rewarded videos to the framework's custom-network contract, in
 * the same shape as the interstitial adapter. loadAd casts the parameters and listener and starts
 * a new loader for each request. The loader's background task resets rewardShown, initializes the
 * SDK if the shared reward flag is unset, applies consent and installs the SDK's listener. It then
 * reports an available video or requests one, and the availability callback ends a pending load.
 * rewardShown keeps a video that becomes available again after a show from being reported as a new
 * load, and display, close, click and reward callbacks reach the loader that last showed the
 * instance through the static map.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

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
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class IronSourceRewardAd extends BaseCustomNetWork {
    /**
     * Holds only the newest loader, which is the one destroy() reaches.
     */
    private IronSourceRewardLoader loader;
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
        startLoad(context, (RewardRequestParams)params, (RewardListener)listener);
    }

    @Override
    public String getSourceTag() {
        return "is";
    }

    @Override
    public String getSourceParseTag() {
        return "isr";
    }

    @Override
    public void destroy() {
        if (loader != null) {
            loader.destroy();
        }
    }


    public void startLoad(Context context, RewardRequestParams requestParams, RewardListener listener) {
        loader = new IronSourceRewardLoader(context, requestParams,listener);
        loader.load();
    }

    static class IronSourceRewardLoader extends BaseRewardAd<IronSourceRewardLoader> {
        /**
         * The loader that last showed each instance id, so the SDK's one listener hands the
         * callbacks of a show to the loader that showed it.
         */
        private static final Map<String, IronSourceRewardLoader> loaders =
                new ConcurrentHashMap<String, IronSourceRewardLoader>();

        private String instanceId = "0";
        /**
         * Set by show and cleared at the start of each onLoad; the availability callback reads the
         * value held by the loader that installed the listener.
         */
        private boolean rewardShown ;
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public IronSourceRewardLoader(Context context, RewardRequestParams requestParams, RewardListener listener) {
            super(context, requestParams,listener);
        }

        @Override
        public boolean isAdLoaded() {
            // Asks the SDK directly, so availability created or used up through other loaders of
            // the same instance counts too.
            return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
        }

        @Override
        public void show() {
            try {
                // When the video is not available nothing happens and no callback follows; any
                // exception from the SDK calls is swallowed.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                    // Registered before showing so the callbacks of this show find this loader; a
                    // later show of the same id by another loader replaces it.
                    loaders.put(instanceId, this);
                    IronSource.showISDemandOnlyRewardedVideo(instanceId);
                    // Set only after the show call returns, so it stays false if that call throws.
                    rewardShown = true;
                }
            } catch (Exception e) {
            }
        }
        private void initSdk() {
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            // Initialization is skipped without a foreground activity, after the shared flag is
            // set, or without an app key; the load still goes on.
            if (activity == null) {
                return;
            }
            if (IronSourceInitFlags.rewardInited) {
                return;
            }
            String appKey = null;
            try {
                // Reads the app key from manifest meta-data; any exception counts as a missing
                // key.
                appKey = AppUtils.getMetaDataString(activity.getApplicationContext(),
                        "com.ironsource.sdk.appKey");
            } catch (Exception e) {
                // ignore
            }
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            // Uses its own flag, separate from the interstitial one, so each ad unit gets its own
            // initISDemandOnly call.
            IronSourceInitFlags.rewardInited = true;
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        }

        @Override
        public void onLoad() {
            // SDK setup and the availability check run on a background thread
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Cleared first so a show after an earlier load does not block this load's
                    // availability report.
                    rewardShown = false;
                    initSdk();
                    // placementId becomes the instance id for later SDK calls and for the callback
                    // filters.
                    instanceId = placementId;
                    IronSource.setConsent(ConsentProvider.isConsentEnabled());
                    IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
                        @Override
                        public void onRewardedVideoAdOpened(String id) {
                            of(id).notifyAdDisplayed();
                        }

                        @Override
                        public void onRewardedVideoAdClosed(String id) {
                            of(id).notifyAdDismissed();
                        }

                        @Override
                        public void onRewardedVideoAvailabilityChanged(String id, boolean available) {
                            Log.i("Stark.IronSource","onRewardedVideoAvailabilityChanged  ===  InstanceId" +id);
                            // Reports loaded only when the video became available, has not been
                            // shown, and belongs to this loader's instance; a load that finds none
                            // fails.
                            if (available && !rewardShown) {
                                // Example: loading instance "a", a callback of ("a", true) before
                                // any show gives notifyAdLoaded, ("b", true) is ignored, and ("a",
                                // true) after this loader's show is ignored until the next onLoad.
                                if (instanceId.equals(id)) {
                                    notifyAdLoaded(IronSourceRewardLoader.this);
                                }
                            } else if (!available && instanceId.equals(id)) {
                                // This branch does not check rewardShown, so the instance becoming
                                // unavailable after a show is still reported as NETWORK_NO_FILL.
                                notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
                            }
                        }

                        @Override
                        public void onRewardedVideoAdRewarded(String id, Placement placement) {
                            // The reward always carries an empty RewardTerm, and the Placement
                            // data is not copied into it.
                            of(id).notifyRewarded(new RewardTerm());
                        }

                        @Override
                        public void onRewardedVideoAdShowFailed(String id, IronSourceError ironSourceError) {
                            // Differs from the interstitial mapping: 524 becomes
                            // ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT, and 510 is not listed, so it
                            // stays UNSPECIFIED.
                            AdErrorCode errorCode = AdErrorCode.UNSPECIFIED;
                            switch (ironSourceError.getErrorCode()) {
                                case 509:
                                    errorCode = AdErrorCode.NETWORK_NO_FILL;
                                    break;
                                case 520:
                                    errorCode = AdErrorCode.CONNECTION_ERROR;
                                    break;
                                case 524:
                                    errorCode = AdErrorCode.ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT;
                                    break;
                                case 526:
                                    errorCode = AdErrorCode.ERROR_CAPPED_PER_SESSION;
                                    break;

                                default:
                                    break;

                            }
                            // A show failure is reported as a load failure on the loader that
                            // installed the listener, whatever the id.
                            notifyLoadFailed(errorCode);
                        }

                        @Override
                        public void onRewardedVideoAdClicked(String id, Placement placement) {
                            of(id).notifyAdClicked();
                        }
                    });

                    // A video that is not available yet is asked for; the availability callback
                    // then ends the load.
                    if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                        notifyAdLoaded(IronSourceRewardLoader.this);
                    } else {
                        IronSource.loadISDemandOnlyRewardedVideo(instanceId);
                    }
                    return null;
                }
            },Task.BACKGROUND_EXECUTOR);
        }

        /** The loader that showed the instance id, or this one for an instance none showed. */
        private IronSourceRewardLoader of(String id) {
            IronSourceRewardLoader loader = loaders.get(id);
            return loader != null ? loader : this;
        }

        @Override
        public BaseRewardAd<IronSourceRewardLoader> wrapAd(IronSourceRewardLoader ad) {
            // The loader is the ad itself; the argument is ignored.
            return this;
        }

        @Override
        public Boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public void onDestroy() {

        }
    }
}
