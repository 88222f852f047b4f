/*
 * Adapts the ad SDK's banner to the host's native-ad pipeline. init runs the same SDK start-up as
 * the full-screen adapters, and loadBanner starts a BannerLoader whose onLoad checks that the SDK
 * was initialized, creates a spot with an ad-view unit controller and requests the ad. wrapAd
 * wraps the loaded controller in a BannerAdView, which binds the controller into the host's
 * FrameLayout container on prepare and reports impressions through ImpressionTracker with zero
 * visibility thresholds. The loader and its view share state both ways: the loader's listener
 * forwards clicks to the view, and the view destroys the loader's spot when it is destroyed.
 */
package org.galvalor.stark.inneractive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

import java.util.List;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseNativeAd;
import unnamed.BaseNativeLoader;
import unnamed.ImpressionInterface;
import unnamed.ImpressionTracker;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

public class InnerActiveLiteBanner extends BaseCustomNetWork {

    /**
     * Static and shared by all instances of this class; overwritten on each init.
     */
    private
    static String appKey;

    @Override
    public void loadAd(Context context, AdRequestParameter parameter, AdLoadListener listener) {
        // The casts assume native request parameters and a native listener; any other type throws
        // ClassCastException here.
        loadBanner(context, (NativeRequestParams) parameter, (NativeListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // Same start-up as the full-screen adapters: the integer metadata key is turned into a
            // string, consent is set, then the SDK is initialized, with any exception swallowed.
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
        return "ian";
    }

    @Override
    public void destroy() {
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


    public void loadBanner(Context context, NativeRequestParams nativeRequestParams,
            NativeListener nativeListener) {
        // The context argument is not used; the loader gets the context held by ContextHolder. The
        // loader is not stored, so this adapter's destroy has nothing to release.
        new BannerLoader(ContextHolder.getContext(), nativeRequestParams, nativeListener).load();
    }

    static class BannerLoader extends BaseNativeLoader<InneractiveAdViewUnitController> {

        /**
         * Package-private so BannerAdView.onDestroy can reach and destroy it through its loader.
         */
        InneractiveAdSpot spot;
        private InneractiveAdViewUnitController unitController;
        /**
         * Set in wrapAd; until then the null check below drops click events.
         */
        private BannerAdView bannerView;

        /**
         * One listener per loader, reused across loads. Only clicks are forwarded; impressions are
         * counted through ImpressionTracker in BannerAdView rather than through onAdImpression.
         */
        InneractiveAdViewEventsListener eventsListener = new InneractiveAdViewEventsListener() {

            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                if (bannerView != null) {
                    bannerView.notifyAdClicked();
                }
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot,
                    InneractiveErrorCode inneractiveErrorCode) {

            }

            @Override
            public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {

            }

            @Override
            public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {

            }

        };

        public BannerLoader(Context context, NativeRequestParams nativeRequestParams,
                NativeListener nativeListener) {
            super(context, nativeRequestParams, nativeListener);
        }

        @Override
        public void onLoad() {
            // Until initialize has completed, a request fails at once and creates no spot.
            if (InneractiveAdManager.wasInitialized()) {
                // The previous spot is destroyed before the field is pointed at a new one, so each
                // load releases the spot of the one before.
                if (spot != null) {
                    spot.destroy();
                }
                spot = InneractiveAdSpotManager.get().createSpot();
                unitController = new InneractiveAdViewUnitController();
                unitController.setEventsListener(eventsListener);
                spot.addUnitController(unitController);
                InneractiveAdRequest mRequest = new InneractiveAdRequest(getPlacementId());
                spot.setRequestListener(new InneractiveAdSpot.RequestListener() {

                    @Override
                    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                        // Hands over the unit controller created above; wrapAd wraps that same
                        // field.
                        notifyAdLoaded(unitController);
                    }

                    @Override
                    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot,
                            InneractiveErrorCode inneractiveErrorCode) {
                        // Only NO_FILL maps to NETWORK_NO_FILL; every other SDK error code becomes
                        // UNSPECIFIED.
                        notifyLoadFailed(inneractiveErrorCode == InneractiveErrorCode.NO_FILL
                                ? AdErrorCode.NETWORK_NO_FILL : AdErrorCode.UNSPECIFIED);
                    }
                });
                spot.requestAd(mRequest);
            } else {
                notifyLoadFailed(AdErrorCode.AD_SOURCE_NOT_INIT);
            }
        }

        @Override
        public BaseNativeAd<InneractiveAdViewUnitController> wrapAd(
                InneractiveAdViewUnitController inneractiveAdViewUnitController) {
            // Wraps the unit controller created in onLoad, not the argument passed to this
            // method.
            bannerView = new BannerAdView(ContextHolder.getContext(), this, unitController);
            return bannerView;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public boolean handleError(AdErrorCode adErrorCode) {
            return false;
        }
    }

    static class BannerAdView extends BaseNativeAd<InneractiveAdViewUnitController>
            implements ImpressionInterface {

        private ImpressionTracker impressionTracker;
        private InneractiveAdViewUnitController unitController;
        private ViewGroup container;

        public BannerAdView(Context context,
                BaseNativeLoader<InneractiveAdViewUnitController> loader,
                InneractiveAdViewUnitController data) {
            super(context, loader, data);
            unitController = data;
        }

        @Override
        protected void onPrepare(NativeViewHolder viewHolder, List<? extends View> clickAbleList) {
            try {
                // Only a FrameLayout container is used; any other container type is left untouched
                // and the banner is not bound, with no error raised.
                if (viewHolder.getAdContainer() != null
                        && (viewHolder.getAdContainer() instanceof FrameLayout)) {
                    container = viewHolder.getAdContainer();
                    // Removing all views first makes the child count zero, so the check below in
                    // effect only guards against a null controller.
                    container.removeAllViews();
                    if (container.getChildCount() == 0 && unitController != null) {
                        unitController.bindView(container);
                    }
                }
            } catch (Exception ignored) {}
        }

        @Override
        public void prepare(@NonNull NativeViewHolder viewHolder, List<? extends View> clickAbleList) {
            // Base preparation runs first; the impression tracker is then set up only when the
            // holder has a main view.
            super.prepare(viewHolder, clickAbleList);
            if (viewHolder.getMainView() != null) {
                // The tracker is built from the first ad seen and reused on later calls.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(viewHolder.getMainView());
                }
                if (viewHolder.getAdContainer() != null) {
                    // This object is passed as the ImpressionInterface for the container, which
                    // supplies the visibility thresholds and the recordImpression callback below.
                    impressionTracker.addView(viewHolder.getAdContainer(), this);
                }
            }
        }

        @Override
        public void clear(View view) {
            super.clear(view);
            // If a ViewGroup is given, its children are cleared. Otherwise the container last
            // bound in onPrepare is cleared instead.
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else if (container != null) {
                container.removeAllViews();
            }
        }

        @Override
        public void recordImpression(View view) {
            // Every call is forwarded: isImpressionRecorded always returns false and
            // setImpressionRecorded does nothing, so this object keeps no record of earlier
            // impressions.
            notifyImpression();
        }

        @Override
        public void setNativeData(InneractiveAdViewUnitController inneractiveAdViewUnitController) {
            // The passed controller is ignored; the builder only marks this ad as a banner and not
            // a video.
            BaseNativeAd.Builder.newBuilder(this)
                      .setBanner(true)
                      .setVideoAd(false)
                      .build();
        }

        @Override
        public boolean isImpressionRecorded() {
            return false;
        }

        @Override
        public void setImpressionRecorded() {

        }

        @Override
        protected void onDestroy() {
            // Only this banner's spot goes; the SDK stays up for the other ads.
            InneractiveAdSpot spot = ((BannerLoader) loader).spot;
            // The cast above holds for banners built by BannerLoader.wrapAd, which passes itself
            // as the loader.
            if (spot != null) {
                spot.destroy();
            }
        }

        @Override
        public int getMinVisiblePercent() {
            // Zero thresholds: any visibility, for any time, counts as the impression.
            return 0;
        }

        @Override
        public int getMinVisibleMillis() {
            return 0;
        }

    }
}
