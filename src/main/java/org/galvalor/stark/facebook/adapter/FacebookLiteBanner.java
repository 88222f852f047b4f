/*
 * Serves Audience Network banners of fixed 50 dp height through the core's native-ad pipeline.
 * loadAd casts to native params and listener, and loadBanner builds a BannerLoader and starts it.
 * The loader's onLoad creates an AdView and reports load results, while clicks and impressions go
 * to the BannerContainer that wrapAd created. BannerContainer mounts the AdView into a FrameLayout
 * ad container in onPrepare, marks itself as banner rather than native data, and destroys the
 * AdView; the loader's onDestroy reaches that only after wrapAd has run.
 */
package org.galvalor.stark.facebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;

import unnamed.BaseNativeAd;
import unnamed.BaseNativeLoader;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

public class FacebookLiteBanner extends BaseCustomNetWork {

    /**
     * Only the latest loader is kept; a second loadBanner replaces the reference to the first.
     */
    private BannerLoader loader;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener adlistener) {
        loadBanner(context, (NativeRequestParams) params, (NativeListener) adlistener);
    }

    public void loadBanner(Context context, NativeRequestParams adRequestParams, NativeListener nativeListener) {
        loader = new BannerLoader(context, adRequestParams, nativeListener);
        loader.load();
    }

    @Override
    public String getSourceTag() {
        return "an";
    }

    @Override
    public String getSourceParseTag() {
        return "anln";
    }

    @Override
    public void destroy() {
        if (loader != null)
            loader.destroy();
    }

    @Override
    public boolean isSupport() {
        try {
            // A missing SDK class raises ClassNotFoundException, which lands in the catch and
            // yields false.
            if (Class.forName("com.facebook.ads.AdView") != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    static class BannerLoader extends BaseNativeLoader<AdView> {

        private AdView adView;
        private Context context;
        /**
         * Set by wrapAd; until then the click and impression callbacks below have no target and
         * are dropped.
         */
        private BannerContainer bannerHolder;

        public BannerLoader(Context context, NativeRequestParams adRequestParams, NativeListener nativeListener) {
            super(context, adRequestParams, nativeListener);
            this.context = context;
        }

        @Override
        public void onLoad() {
            // A new AdView is created per load. The earlier one is left to
            // BannerContainer.onDestroy via onDestroy.
            adView = new AdView(context, getPlacementId(), AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    AdErrorCode errorCode = AdErrorCode.UNSPECIFIED;
                    // Same mapping as the interstitial adapter except that 3001 is not listed, so
                    // it keeps the initial UNSPECIFIED, as does any other unlisted code such as
                    // 1003.
                    switch (adError.getErrorCode()) {
                        case 1002:
                            errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                            break;
                        case 2000:
                            errorCode = AdErrorCode.SERVER_ERROR;
                            break;
                        case 2001:
                            errorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case 1000:
                            errorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case 1001:
                            errorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                    }
                    notifyLoadFailed(errorCode);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The AdView itself, not a container, is passed on here; wrapping it in a
                    // BannerContainer is done by wrapAd.
                    if (adView != null)
                        notifyAdLoaded(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (bannerHolder != null)
                        bannerHolder.notifyAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    if (bannerHolder != null)
                        bannerHolder.notifyImpression();
                }
            });
            adView.loadAd();
        }

        @Override
        public boolean handleError(AdErrorCode adErrorCode) {
            return false;
        }

        @Override
        public BaseNativeAd<AdView> wrapAd(AdView adView) {
            // Each call builds a new container and redirects click and impression forwarding to
            // it, replacing any earlier one.
            bannerHolder = new BannerContainer(context, this, adView);
            return bannerHolder;
        }

        @Override
        public void onDestroy() {
            // The AdView is reached only through the container, so before wrapAd has run this does
            // nothing.
            if (bannerHolder != null)
                bannerHolder.onDestroy();
        }
    }

    /**
     * Wraps one AdView for display and keeps its own reference to it, which onPrepare mounts and
     * onDestroy destroys.
     */
    static class BannerContainer extends BaseNativeAd<AdView> {

        private AdView adView;
        private ViewGroup container;

        public BannerContainer(Context context, BaseNativeLoader<AdView> loader, AdView adView) {
            super(context, loader, adView);
            this.adView = adView;
        }

        @Override
        protected void onPrepare(NativeViewHolder viewHolder, List<? extends View> clickViews) {
            try {
                // The banner is mounted into the ad container, and only when that container is a
                // FrameLayout. Otherwise onPrepare does nothing.
                if (viewHolder.getAdContainer() != null && viewHolder.getAdContainer() instanceof FrameLayout) {
                    container = viewHolder.getAdContainer();
                    // Clears whatever the container held so the banner ends up as its only child.
                    container.removeAllViews();
                    if (adView != null) {
                        // A View can have only one parent, and addView on an attached view throws
                        // IllegalStateException, so the banner is detached first; any siblings it
                        // had in that parent stay.
                        ViewGroup mountView = (ViewGroup) adView.getParent();
                        if (mountView != null) {
                            mountView.removeView(adView);
                        }
                        container.addView(adView);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onDestroy() {
            if (adView != null)
                adView.destroy();
        }

        @Override
        public void setNativeData(AdView ad) {
            // Sets only the banner and native flags; no title, text or call-to-action is taken
            // from the AdView, and the ad argument is not read.
            BaseNativeAd.Builder.newBuilder(this)
                    .setBanner(true)
                    .setNative(false)
                    .build();
        }

    }
}
