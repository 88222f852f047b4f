/*
 * Adapts the ad SDK's full-screen video as a rewarded ad for the host. Start-up and loading follow
 * the interstitial adapter: init starts the SDK with the manifest key and consent flag, and
 * RewardLoader.onLoad makes a fresh spot with a full-screen unit controller and reports the
 * outcome. show posts to the main thread, where a ready spot gets an events listener and a video
 * content controller whose completion callback grants a RewardTerm. The rewardGranted flag ties
 * these together: onLoad clears it and the completion callback sets it. The adapter keeps its
 * latest loader so destroy can release it.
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
import com.fyber.inneractive.sdk.external.VideoContentListener;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class InnerActiveReward extends BaseCustomNetWork {

    /**
     * Static and shared by all instances of this class; overwritten on each init.
     */
    private static String appKey;
    /**
     * Holds the most recent loader so destroy can release it; each loadReward call replaces it.
     */
    private RewardLoader rewardLoader;

    @Override
    public void loadAd(Context context, AdRequestParameter parameter, AdLoadListener listener) {
        // The casts assume reward request parameters and a reward listener; any other type throws
        // ClassCastException here.
        loadReward(context, (RewardRequestParams) parameter, (RewardListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // Same start-up as the interstitial adapter, with any exception thrown in this block
            // swallowed.
            appKey = String.valueOf(AppUtils.getMetaDataInt(context, "com.inneractive.appkey"));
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
        return "iar";
    }

    @Override
    public void destroy() {
        // Only the latest loader is destroyed; earlier loaders were already replaced in
        // loadReward.
        if (rewardLoader != null) {
            rewardLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            if (Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager") != null) {
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    public void loadReward(final Context context, final RewardRequestParams params,
            final RewardListener listener) {
        rewardLoader = new RewardLoader(context, params, listener);
        rewardLoader.load();
    }

    static class RewardLoader extends BaseRewardAd<RewardLoader> {

        InneractiveAdSpot spot;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Shared between onLoad, which clears it, and the video listener, which sets it.
         */
        private boolean rewardGranted;

        public RewardLoader(Context context, RewardRequestParams params, RewardListener listener) {
            super(context, params, listener);
        }

        @Override
        public void show() {
            try {
                // Readiness is rechecked when the posted task runs on the main thread, since the
                // spot may have changed; if it is not ready, nothing is shown.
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
        public boolean isAdLoaded() {
            return spot != null && spot.isReady();
        }

        @Override
        public void onLoad() {
            // An earlier spot is destroyed and cleared before rewardGranted is reset and a new
            // spot is made.
            if (spot != null) {
                spot.destroy();
                spot = null;
            }
            // Cleared per load so a new ad can reward again even if the previous one already did.
            rewardGranted = false;
            spot = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            InneractiveAdRequest request = new InneractiveAdRequest(getPlacementId());

            spot.addUnitController(controller);
            spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                    notifyAdLoaded(RewardLoader.this);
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

        private void showRewardAd() {
            if (spot != null && spot.isReady()) {
                // This cast holds because onLoad only adds a full-screen unit controller.
                InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) spot
                        .getSelectedUnitController();

                // Only impression, click and dismissal are forwarded to the base class.
                controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot adSpot) {
                        notifyAdDisplayed();
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot adSpot) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdDismissed(InneractiveAdSpot adSpot) {
                        notifyAdDismissed();
                    }
                });

                InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
                // The reward is tied to video completion, not to dismissal or impression, so a
                // dismissal without onCompleted gives no reward.
                videoController.setEventsListener(new VideoContentListener() {
                    @Override
                    public void onCompleted() {
                        // A video watched to the end rewards once per request.
                        if (!rewardGranted) {
                            rewardGranted = true;
                            notifyRewarded(new RewardTerm());
                        }
                    }
                });
                videoController.setOverlayOutside(false);

                controller.addContentController(videoController);

                // Shown with the context field inherited from the base class.
                controller.show(context);
            } else {
                Log.d("Stark.InnerActiveReward", "The Interstitial ad is not ready yet.");
            }
        }

        @Override
        public BaseRewardAd<RewardLoader> wrapAd(RewardLoader rewardLoader) {
            // As with the interstitial, the loader is itself the ad object handed on in onLoad.
            return this;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public Boolean handleError(AdErrorCode errorCode) {
            return false;
        }
    }

}
