package org.galvalor.stark.inneractive.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdParameter;
import org.galvalor.stark.core.BaseAdListener;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

/**
 * Rewarded video adapter, using parse tag "iar" on top of the shared "ia" source tag.
 */
public class InnerActiveReward extends BaseCustomNetWork {

    /**
     * Static, so all instances share the key set by the most recent init call.
     */
    private static String appKey;
    private RewardLoader rewardLoader;

    @Override
    public void loadAd(Context context, AdParameter parameter, BaseAdListener listener) {
        loadReward(context, (RewardRequestParams) parameter, (RewardListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // Same manifest key as the other adapters. Failures are swallowed and leave the SDK
            // uninitialized.
            appKey = String.valueOf(AppUtils.getMetaDataInt(context, "com.inneractive.appkey"));
            InneractiveAdManager.setGdprConsent(ConsentProvider.getConsent());
            InneractiveAdManager.initialize(context, appKey);
        } catch (Exception ignored) {}
    }

    @Override
    public String getSourceTag() {
        return "ia";
    }

    @Override
    public String getSourceParseTag() {
        return "iar";
    }

    @Override
    public void destroy() {
        // Only the most recently loaded RewardLoader is destroyed; loaders replaced earlier are
        // not reached.
        if (rewardLoader != null) {
            rewardLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws when the SDK is absent, so the catch is what yields false.
            if (Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager") != null) {
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    public void loadReward(final Context context, final RewardRequestParams params,
            final RewardListener listener) {
        // Each load replaces the held loader without destroying the previous one.
        rewardLoader = new RewardLoader(context, params, listener);
        rewardLoader.load();
    }

    static class RewardLoader extends BaseRewardAd<RewardLoader> {

        InneractiveAdSpot spot;
        /**
         * Bound to the main looper so show() posts the presentation to the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Per-request reward flag, cleared again by each new request.
         */
        private boolean rewardGranted;

        public RewardLoader(Context context, RewardRequestParams params, RewardListener listener) {
            super(context, params, listener);
        }

        @Override
        public void show() {
            try {
                // Readiness is checked again when the task runs, because the spot can change after
                // posting.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (spot != null && spot.isReady()) {
                            showRewardAd();
                        }
                    }
                });
            } catch (Exception ignored) {}
        }

        @Override
        public boolean isReady() {
            return spot != null && spot.isReady();
        }

        @Override
        public void requestAd() {
            if (spot != null) {
                spot.destroy();
                spot = null;
            }
            // Cleared before the new spot exists so no grant from an earlier ad carries over into
            // the next one.
            rewardGranted = false;
            // A new spot per request, created after the old one has been destroyed.
            spot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            InneractiveAdRequest request = new InneractiveAdRequest(requestParams);

            spot.addUnitController(controller);
            spot.setRequestListener(new InneractiveAdSpot.RequestListener() {

            });

            /* Request ad from the spot */
            spot.requestAd(request);

        }

        private void showRewardAd() {
            if (spot != null && spot.isReady()) {
                // This cast holds because requestAd only adds a full-screen unit controller.
                InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) spot
                        .getSelectedUnitController();

                controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {

                });

                InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
                // The video listener must be set before the content controller is attached and
                // shown, or this presentation's video events would not reach it.
                videoController.setEventsListener(new VideoContentListener() {

                });
                videoController.setOverlayOutside(false);

                controller.addContentController(videoController);

                controller.show(context);
            } else {
                Log.d("Stark.InnerActiveReward", "The Interstitial ad is not ready yet.");
            }
        }

        @Override
        public BaseRewardAd<RewardLoader> bind(RewardLoader rewardLoader) {
            return this;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public Boolean onError(AdErrorCode errorCode) {
            return false;
        }
    }

}
