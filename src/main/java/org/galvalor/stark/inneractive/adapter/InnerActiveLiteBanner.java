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
import org.galvalor.stark.core.AdParameter;
import org.galvalor.stark.core.BaseAdListener;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.NativeAd;
import unnamed.NativeAdContent;
import unnamed.NativeAdLoader;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHelper;
import unnamed.NativeViewListener;

/**
 * Banner adapter served through the native ad pipeline, using parse tag "ian".
 */
public class InnerActiveLiteBanner extends BaseCustomNetWork {

    /**
     * Static, so all instances share the key set by the most recent init call.
     */
    private
    static String appKey;

    @Override
    public void loadAd(Context context, AdParameter parameter, BaseAdListener listener) {
        loadBanner(context, (NativeRequestParams) parameter, (NativeListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // The key comes from the same manifest entry the other adapters use. Failures are
            // swallowed and leave the SDK uninitialized.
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
        return "ian";
    }

    @Override
    public void destroy() {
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


    public void loadBanner(Context context, NativeRequestParams nativeRequestParams,
            NativeListener nativeListener) {
        // The context passed in is ignored; the loader gets the context held by ContextHolder
        // instead.
        new BannerLoader(ContextHolder.getContext(), nativeRequestParams, nativeListener).load();
    }

    static class BannerLoader extends NativeAdLoader<InneractiveAdViewUnitController> {

        InneractiveAdSpot spot;
        private InneractiveAdViewUnitController unitController;
        private BannerAdView bannerView;

        InneractiveAdViewEventsListener eventsListener = new InneractiveAdViewEventsListener() {

            @Override
            public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            }

            @Override
            public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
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
        public void requestAd() {
            // Until initialize has completed, a request does nothing at all: no spot is created
            // and no listener is called.
            if (InneractiveAdManager.wasInitialized()) {
                // The previous spot is destroyed before the field is overwritten on the next line.
                if (spot != null) {
                    spot.destroy();
                }
                spot = InneractiveAdSpotManager.get().createSpot();
                unitController = new InneractiveAdViewUnitController();
                spot.addUnitController(unitController);
                InneractiveAdRequest mRequest = new InneractiveAdRequest(requestParams());
                spot.setRequestListener(new InneractiveAdSpot.RequestListener() {

                    @Override
                    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                    }

                    @Override
                    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot,
                            InneractiveErrorCode inneractiveErrorCode) {
                    }
                });
                spot.requestAd(mRequest);
            }
        }

        @Override
        public NativeAd<InneractiveAdViewUnitController> createView(
                InneractiveAdViewUnitController inneractiveAdViewUnitController) {
            // Wraps the unit controller created in requestAd, not the argument passed to this
            // method.
            bannerView = new BannerAdView(ContextHolder.getContext(), this, unitController);
            return bannerView;
        }

        @Override
        public void release() {

        }

        @Override
        public boolean onError(AdErrorCode adErrorCode) {
            return false;
        }
    }

    static class BannerAdView extends NativeAd<InneractiveAdViewUnitController>
            implements NativeViewListener {

        private NativeViewHelper viewHelper;
        private InneractiveAdViewUnitController unitController;
        private ViewGroup container;

        public BannerAdView(Context context,
                NativeAdLoader<InneractiveAdViewUnitController> loader,
                InneractiveAdViewUnitController data) {
            super(context, loader, data);
            unitController = data;
        }

        @Override
        protected void prepareContainer(NativeAdContent content, List<? extends View> clickAbleList) {
            try {
                // Only FrameLayout containers are used. Any other container type leaves the banner
                // unbound.
                if (content.getContainer() != null
                        && (content.getContainer() instanceof FrameLayout)) {
                    container = content.getContainer();
                    // Clearing the container first means the child-count check passes whenever a
                    // controller exists, so the banner is bound into an empty container.
                    container.removeAllViews();
                    if (container.getChildCount() == 0 && unitController != null) {
                        unitController.bindView(container);
                    }
                }
            } catch (Exception ignored) {}
        }

        @Override
        public void renderAd(@NonNull NativeAdContent content, List<? extends View> clickAbleList) {
            if (content.getAd() != null) {
                // The helper is built from the first ad seen and reused on later calls.
                if (viewHelper == null) {
                    viewHelper = new NativeViewHelper(content.getAd());
                }
                if (content.getContainer() != null) {
                    viewHelper.attach(content.getContainer(), this);
                }
            }
        }

        @Override
        public void setView(View view) {
            super.setView(view);
            // If a ViewGroup is given, its children are cleared. Otherwise the container last
            // bound in prepareContainer is cleared instead.
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else if (container != null) {
                container.removeAllViews();
            }
        }

        @Override
        public void onViewDetached(View view) {

        }

        @Override
        public void onUnitBound(InneractiveAdViewUnitController inneractiveAdViewUnitController) {
            // Flags this ad as a banner and not a video for the options builder.
            NativeAd.Options.Builder.of(this)
                      .setBanner(true)
                      .setVideo(false)
                      .build();
        }

        @Override
        public boolean isVideo() {
            return false;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        protected void release() {
            // This tears down the whole SDK through its manager, not just this banner's spot.
            InneractiveAdManager.destroy();
        }

        @Override
        public int getAdWidth() {
            // Width and height are reported as 0, so no fixed ad size is exposed.
            return 0;
        }

        @Override
        public int getAdHeight() {
            return 0;
        }

    }
}
