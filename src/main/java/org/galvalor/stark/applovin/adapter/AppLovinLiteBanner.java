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
import org.galvalor.stark.core.AppContextProvider;
import org.galvalor.stark.core.BaseAdListener;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.BaseRequestParams;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseNativeLoader;
import unnamed.ClickCallback;
import unnamed.ImpressionTracker;
import unnamed.NativeAd;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

/**
 * Banner adapter that wraps an AppLovinAdView as a NativeAd flagged as banner.
 */
public class AppLovinLiteBanner extends BaseCustomNetWork {

    @Override
    public void loadAd(Context context, BaseRequestParams adData, BaseAdListener customEventAdListener) {
        // The caller must pass NativeRequestParams and a NativeListener; other types throw
        // ClassCastException.
        final NativeRequestParams requestParams = (NativeRequestParams) adData;
        loadBanner(context, requestParams, (NativeListener) customEventAdListener);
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
        return "aln";
    }

    @Override
    public void destroy() {
    }

    /**
     * Supported only when AppLovinAdView can be loaded. Any Throwable means unsupported.
     */
    @Override
    public boolean isSupport() {
        try {
            Class<?> bannerClass = Class.forName("com.applovin.adview.AppLovinAdView");
            if (bannerClass != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void loadBanner(Context context, NativeRequestParams requestParams, NativeListener adLoadListener) {
        // Loads with the application context from AppContextProvider, not the context passed in.
        // The loader is not stored, so destroy() has nothing to release.
        new LiteBannerLoader(AppContextProvider.getContext(), requestParams, adLoadListener).startLoad();
    }

    static class LiteBannerLoader extends BaseNativeLoader<AppLovinAdView> {
        private AppLovinAdView adView;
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
        public void requestAd() {
            AppLovinPrivacySettings.setHasUserConsent(ConsentProvider.hasUserConsent(), context);

            // Each request builds a new view of the standard BANNER size, using the placement id
            // as the zone.
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, getPlacementId(), context);
            // Listeners are set before loadNextAd so that an early load result still reaches them.
            bindListeners(adView);
            adView.loadNextAd();
        }

        @Override
        public NativeAd<AppLovinAdView> createNativeAd(AppLovinAdView ad) {
            // The holder is kept so that clicks reported by the view can be forwarded to it.
            bannerHolder = new LiteBannerHolder(AppContextProvider.getContext(), this, ad);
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
                    // Passes the view itself, not the AppLovinAd, because createNativeAd wraps the
                    // view.
                    notifyLoaded(LiteBannerLoader.this.adView);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // Any code not listed below is reported as UNSPECIFIED.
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
                    notifyFailed(statsErrorCode);
                }
            });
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
                    // A click that arrives before createNativeAd has run has no holder and is
                    // dropped.
                    if (bannerHolder != null) {
                        bannerHolder.notifyClick();
                    }
                }
            });
        }
    }

    static class LiteBannerHolder extends NativeAd<AppLovinAdView> implements ClickCallback {
        private AppLovinAdView adView;
        private ImpressionTracker viewBinder;

        private ViewGroup container;

        public LiteBannerHolder(Context applicationContext, BaseNativeLoader<AppLovinAdView> loader, AppLovinAdView ad) {
            super(applicationContext, loader, ad);
            adView = ad;
        }

        @Override
        protected void fillContainer(NativeViewHolder baseNativeHolder, List<? extends View> skipViews) {
            try {
                // Only a FrameLayout banner container receives the view. Any other container is
                // left untouched.
                if (baseNativeHolder.getBannerContainer() != null && baseNativeHolder.getBannerContainer() instanceof FrameLayout) {
                    container = baseNativeHolder.getBannerContainer();
                    container.removeAllViews();
                    if (container.getChildCount() == 0 && adView != null) {
                        // A View can have only one parent, so it is detached from any earlier
                        // container before addView. Note that every other child of that parent is
                        // removed too.
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        container.addView(adView);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void bindNativeAd(@NonNull NativeViewHolder baseNativeHolder, List<? extends View> skipViews) {
            // Tracking needs a main view. The tracker is built from the first main view and reused
            // on later binds.
            if (baseNativeHolder.getMainView() != null) {
                if (viewBinder == null) {
                    viewBinder = new ImpressionTracker(baseNativeHolder.getMainView());
                }
                if (baseNativeHolder.getBannerContainer() != null) {
                    viewBinder.addView(baseNativeHolder.getBannerContainer(), this);
                }
            }
        }

        @Override
        public void clearContainer(View mainView) {
            super.clearContainer(mainView);
            // Clears mainView when it is a ViewGroup, and otherwise falls back to the stored
            // banner container.
            if (mainView != null && mainView instanceof ViewGroup) {
                ((ViewGroup)mainView).removeAllViews();
            } else if (container != null){
                container.removeAllViews();
            }
        }

        @Override
        public void populateAd(AppLovinAdView adView) {
            // Only the banner flags are set. A banner carries no title, text or image fields.
            NativeAd.Builder.Factory.newBuilder(this)
                    .setBanner(true)
                    .setNative(false).build();
        }

        @Override
        protected void cleanup() {

        }

        @Override
        public void onViewClicked(View clickView) {
            notifyImpression();
        }

        @Override
        public int getMinWidth() {
            return 0;
        }

        @Override
        public int getMinHeight() {
            return 0;
        }

        @Override
        public boolean isExpandable() {
            return false;
        }

        @Override
        public void onPause() {

        }
    }
}
