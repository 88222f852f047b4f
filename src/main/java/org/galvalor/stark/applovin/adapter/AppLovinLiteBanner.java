/*
 * Shows AppLovin banners through the framework's native-ad path. loadBanner builds a
 * LiteBannerLoader, whose onLoad sets consent, creates a BANNER-size AppLovinAdView for the
 * placement, binds load, display and click listeners, and starts loading. When an ad arrives, the
 * view itself goes to notifyAdLoaded and wrapAd wraps it in a LiteBannerHolder. The holder moves
 * the view into a FrameLayout container in onPrepare and registers that container with an
 * ImpressionTracker in prepare. The loader keeps a reference to the holder so that SDK clicks
 * reach it, and the holder destroys the view in its onDestroy.
 */
package org.galvalor.stark.applovin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;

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

public class AppLovinLiteBanner extends BaseCustomNetWork {

    @Override
    public void loadAd(Context context, AdRequestParameter adData, AdLoadListener customEventAdListener) {
        // The caller must pair this adapter with NativeRequestParams and a NativeListener; any
        // other type fails this cast.
        loadBanner(context, (NativeRequestParams) adData, (NativeListener) customEventAdListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public String getSourceTag() {
        return "al";
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag "aln" marks this banner adapter. The other AppLovin adapters use different
        // parse tags with the same "al" source tag.
        return "aln";
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        try {
            // Support depends only on whether AppLovinAdView can be loaded. Any Throwable from the
            // lookup is caught, so a missing SDK gives false instead of a crash.
            Class<?> bannerClass = Class.forName("com.applovin.adview.AppLovinAdView");
            if (bannerClass != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void loadBanner(Context context, NativeRequestParams requestParams, NativeListener adLoadListener) {
        // Loads with the application context from ContextHolder, not the context passed in.
        // The loader is not stored, so destroy() has nothing to release.
        new LiteBannerLoader(ContextHolder.getContext(), requestParams, adLoadListener).load();
    }

    /**
     * Typed on AppLovinAdView rather than AppLovinAd, because the unit handed to notifyAdLoaded
     * and wrapAd is the view.
     */
    static class LiteBannerLoader extends BaseNativeLoader<AppLovinAdView> {
        private AppLovinAdView adView;
        /**
         * Set by wrapAd and read by the click listener. It is null until the first wrapAd call.
         */
        private LiteBannerHolder bannerHolder;

        private Context context;

        public LiteBannerLoader(Context context, NativeRequestParams requestParams, NativeListener listener) {
            super(context, requestParams, listener);
            this.context = context;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onLoad() {
            AppLovinPrivacySettings.setHasUserConsent(ConsentProvider.isConsentEnabled(), context);

            // Makes a new view on each onLoad, replacing the field, at the fixed BANNER size, with
            // getPlacementId() as the zone.
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, getPlacementId(), context);
            // Listeners are bound before loadNextAd so the load result has a listener to reach.
            bindListeners(adView);
            adView.loadNextAd();
        }

        @Override
        public BaseNativeAd<AppLovinAdView> wrapAd(AppLovinAdView ad) {
            // Built with the application context from ContextHolder. It is stored so clicks can be
            // forwarded to it, and a later wrapAd replaces it.
            bannerHolder = new LiteBannerHolder(ContextHolder.getContext(), this, ad);
            return bannerHolder;
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        void bindListeners(AppLovinAdView adView) {
            adView.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    // Passes the view itself, not the AppLovinAd, because wrapAd wraps the
                    // view.
                    notifyAdLoaded(LiteBannerLoader.this.adView);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // Unlisted SDK codes stay UNSPECIFIED. Only 204, -103, -500 and -400 map to
                    // specific AdErrorCode values, for example -400 becomes CONNECTION_ERROR.
                    AdErrorCode statsErrorCode = AdErrorCode.UNSPECIFIED;
                    switch (errorCode) {
                        case 204:
                            statsErrorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        case -103:
                            statsErrorCode = AdErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case -500:
                            statsErrorCode = AdErrorCode.NETWORK_TIMEOUT;
                            break;
                        case -400:
                            statsErrorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                    }
                    notifyLoadFailed(statsErrorCode);
                }
            });
            // Display and hide events are not forwarded. Impressions for this banner come instead
            // from the ImpressionTracker in LiteBannerHolder through recordImpression.
            adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                }
            });
            adView.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    // A click that arrives before wrapAd has run has no holder and is
                    // dropped.
                    if (bannerHolder != null) {
                        bannerHolder.notifyAdClicked();
                    }
                }
            });
        }
    }

    /**
     * Wraps the loaded AppLovinAdView as a native ad. It puts the view into the host container and
     * reports impressions through the ImpressionInterface callbacks.
     */
    static class LiteBannerHolder extends BaseNativeAd<AppLovinAdView> implements ImpressionInterface {
        private AppLovinAdView adView;
        private ImpressionTracker impressionTracker;

        /**
         * Remembers the container used in onPrepare so that clear can empty it when no ViewGroup
         * main view is given.
         */
        private ViewGroup container;

        public LiteBannerHolder(Context applicationContext, BaseNativeLoader<AppLovinAdView> loader, AppLovinAdView ad) {
            super(applicationContext, loader, ad);
            adView = ad;
        }

        @Override
        protected void onPrepare(NativeViewHolder baseNativeHolder, List<? extends View> skipViews) {
            try {
                // Only a FrameLayout container gets the banner. A null container or any other type
                // leaves the view unattached, and any exception in this block is swallowed.
                if (baseNativeHolder.getAdContainer() != null && baseNativeHolder.getAdContainer() instanceof FrameLayout) {
                    container = baseNativeHolder.getAdContainer();
                    // Removes whatever the container held before, so the banner becomes its only
                    // child.
                    container.removeAllViews();
                    if (container.getChildCount() == 0 && adView != null) {
                        // A View can have only one parent, so it is detached from any earlier
                        // container before addView; any siblings it had in that parent stay.
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        if (parent != null) {
                            parent.removeView(adView);
                        }
                        container.addView(adView);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void prepare(@NonNull NativeViewHolder baseNativeHolder, List<? extends View> skipViews) {
            // Creates the tracker once, on the first prepare that has a main view, and reuses it
            // afterwards. The view it watches is the ad container, with this holder as callback;
            // with no main view, no tracking is set up.
            super.prepare(baseNativeHolder, skipViews);
            if (baseNativeHolder.getMainView() != null) {
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(baseNativeHolder.getMainView());
                }
                if (baseNativeHolder.getAdContainer() != null) {
                    impressionTracker.addView(baseNativeHolder.getAdContainer(), this);
                }
            }
        }

        @Override
        public void clear(View mainView) {
            super.clear(mainView);
            // Empties a ViewGroup main view. Otherwise it empties the remembered container, and if
            // neither exists nothing is removed.
            if (mainView != null && mainView instanceof ViewGroup) {
                ((ViewGroup)mainView).removeAllViews();
            } else if (container != null){
                container.removeAllViews();
            }
        }

        @Override
        public void setNativeData(AppLovinAdView adView) {
            // No title, text or images are set: the entry is only marked as a banner rather than a
            // native ad, since its content is the view itself.
            BaseNativeAd.Builder.newBuilder(this)
                    .setBanner(true)
                    .setNative(false).build();
        }

        @Override
        protected void onDestroy() {
            if (adView != null) {
                adView.destroy();
            }
        }

        @Override
        public void recordImpression(View clickView) {
            notifyImpression();
        }

        @Override
        public int getMinVisiblePercent() {
            // Zero percent here and zero milliseconds below ask the tracker for no minimum visible
            // area or duration.
            return 0;
        }

        @Override
        public int getMinVisibleMillis() {
            return 0;
        }

        @Override
        public boolean isImpressionRecorded() {
            // Always false, and setImpressionRecorded stores nothing, so this holder keeps no
            // record that an impression was reported.
            return false;
        }

        @Override
        public void setImpressionRecorded() {

        }
    }
}
