/*
 * Serves AdMob medium-rectangle banners through the SDK's native-ad pipeline. loadBanner starts a
 * BannerLoader on ContextHolder's context. The loader builds an AdView, adds the non-personalized
 * extra when consent is off and attaches a listener before loading. The first onAdLoaded reports
 * the view, which wrapAd wraps in a BannerAdView. Later loads of the same view only re-lay out its
 * parent. BannerAdView places the AdView into a FrameLayout container when prepared and feeds the
 * container to an ImpressionTracker. Clicks are reported when AdMob says the user left the app,
 * and load errors are mapped from AdMob's integer codes.
 */
package org.galvalor.stark.admob.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.ImpressionTracker;
import unnamed.NativeRequestParams;
import unnamed.BaseNativeLoader;
import unnamed.BaseNativeAd;
import unnamed.NativeListener;
import unnamed.NativeViewHolder;
import unnamed.ImpressionInterface;

public class AdmobBanner extends BaseCustomNetWork {

    public AdmobBanner() {
    }

    public void loadAd(Context context, AdRequestParameter requestParameter, AdLoadListener listener) {
        // The casts require NativeRequestParams and a NativeListener; other types throw
        // ClassCastException.
        this.loadBanner(context, (NativeRequestParams) requestParameter, (NativeListener) listener);
    }

    public void init(Context context) {
        super.init(context);
    }

    public String getSourceTag() {
        return "ab";
    }

    public String getSourceParseTag() {
        return "abn";
    }

    /**
     * Nothing is released here, because no loader reference is kept by this class.
     */
    public void destroy() {
    }

    /**
     * Both the AdView and AdRequest classes must load; a Throwable from either lookup yields
     * false.
     */
    public boolean isSupport() {
        boolean result = false;
        try {
            Class c = Class.forName("com.google.android.gms.ads.AdView");
            Class c1 = Class.forName("com.google.android.gms.ads.AdRequest");
            if (null != c && null != c1) {
                result = true;
            }
        } catch (Throwable ignored) {
        }

        return result;
    }

    public void loadBanner(Context context, NativeRequestParams requestParameters, NativeListener listener) {
        // The passed context is not used; the loader and its views are built on ContextHolder's
        // context, and no reference to the loader is kept.
        new AdmobBanner.BannerLoader(ContextHolder.getContext(), requestParameters, listener).load();
    }

    static class BannerLoader extends BaseNativeLoader<AdView> {
        private AdView adView;
        /**
         * Tells the first successful load, which is reported once, apart from later loads of the
         * same AdView.
         */
        private boolean loadedOnce;
        private AdmobBanner.BannerAdView bannerView;

        public BannerLoader(Context context, NativeRequestParams requestParameters,
                            NativeListener loadListener) {
            super(context, requestParameters, loadListener);
        }

        public void onLoad() {
            adView = new AdView(ContextHolder.getContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            adView.setAdUnitId(getPlacementId());

            AdRequest.Builder builder = new AdRequest.Builder();

            // Request non-personalized ads when the user has not consented
            if (!ConsentProvider.isConsentEnabled()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Repeat loads come from the same AdView reloading its content; they only ask
                    // the current parent to lay out again, so notifyAdLoaded fires once per
                    // loader.
                    if (loadedOnce) {
                        if (adView != null) {
                            ViewGroup viewGroup = (ViewGroup) adView.getParent();
                            if (null != viewGroup) {
                                viewGroup.requestLayout();
                            }
                        }

                    } else {
                        loadedOnce = true;
                        notifyAdLoaded(adView);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    AdErrorCode adErrorCode;
                    // Example: AdMob code 3 becomes NETWORK_NO_FILL, and any code outside 0 to 3
                    // becomes UNSPECIFIED.
                    switch(errorCode){
                        case 0:
                            adErrorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case 1:
                            adErrorCode = AdErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case 2:
                            adErrorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case 3:
                            adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        default:
                            adErrorCode = AdErrorCode.UNSPECIFIED;
                    }

                    notifyLoadFailed(adErrorCode);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                    // Leaving the app counts as a click, but it can be reported only after wrapAd
                    // has created bannerView.
                    if (bannerView != null){
                        bannerView.notifyAdClicked();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            adView.loadAd(builder.build());

        }

        /**
         * The wrapper is kept in bannerView so the AdView listener can forward clicks to it.
         */
        public BaseNativeAd<AdView> wrapAd(AdView adView) {
            bannerView = new AdmobBanner.BannerAdView(ContextHolder.getContext(), this, adView);
            return bannerView;
        }

        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        public void onDestroy() {
        }
    }

    static class BannerAdView extends BaseNativeAd<AdView> implements ImpressionInterface {
        private ViewGroup container;
        private AdView adView;
        private ImpressionTracker impressionTracker;

        public BannerAdView(Context context, BaseNativeLoader<AdView> loader, AdView adView) {
            super(context, loader, adView);
            this.adView = adView;
        }

        /**
         * Only a FrameLayout container receives the banner; any other container is left as it is.
         * Because the container is emptied first, the child-count test passes whenever an AdView
         * exists. Any exception during placement is swallowed.
         */
        protected void onPrepare(NativeViewHolder nativeViewHolder, List<? extends View> clickViewList) {
            try {
                if (nativeViewHolder.getAdContainer() != null && nativeViewHolder.getAdContainer() instanceof FrameLayout) {
                    container = nativeViewHolder.getAdContainer();
                    container.removeAllViews();
                    if (container.getChildCount() == 0 && adView != null) {
                        // Detach the banner from any previous parent before adding it here
                        ViewGroup viewGroup = (ViewGroup) adView.getParent();
                        if (null != viewGroup) {
                            // A view can have only one parent, so the banner leaves the old parent
                            // before addView; otherwise addView would throw.
                            viewGroup.removeView(adView);
                        }
                        container.addView(adView);
                    }
                }
            } catch (Exception ignored) {
            }

        }

        /**
         * The tracker is created once, from the first non-null main view, and each later prepare
         * adds the container again with this object as the impression callback.
         */
        public void prepare(@NonNull NativeViewHolder nativeViewHolder, List<? extends View> clickViewList) {
            super.prepare(nativeViewHolder, clickViewList);
            if (nativeViewHolder.getMainView() != null) {
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(nativeViewHolder.getMainView());
                }

                if (nativeViewHolder.getAdContainer() != null) {
                    // Impressions are tracked on the ad container, with the tracker created once
                    // from the first main view.
                    impressionTracker.addView(nativeViewHolder.getAdContainer(), this);
                }

            }
        }

        /**
         * A ViewGroup passed in is emptied directly; otherwise the container remembered from
         * onPrepare is emptied, if there is one.
         */
        public void clear(View adContentView) {
            super.clear(adContentView);

            if (adContentView != null && adContentView instanceof ViewGroup) {
                ((ViewGroup) adContentView).removeAllViews();
            } else if (container != null) {
                container.removeAllViews();
            }
        }

        protected void onDestroy() {
        }

        public void setNativeData(AdView adView) {
            // The data is marked as a banner and not a video; the builder reads nothing from the
            // AdView.
            BaseNativeAd.Builder.newBuilder(this).setBanner(true).setVideoAd(false).build();
        }

        public int getMinVisiblePercent() {
            return 0;
        }

        public int getMinVisibleMillis() {
            return 0;
        }

        /**
         * Each tracker callback is forwarded as an impression.
         */
        public void recordImpression(View adContentView) {
            notifyImpression();
        }

        /**
         * Always false, and setImpressionRecorded does nothing, so the object never marks itself
         * as recorded.
         */
        public boolean isImpressionRecorded() {
            return false;
        }

        public void setImpressionRecorded() {
        }
    }
}
