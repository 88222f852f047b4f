package org.galvalor.stark.applovin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.api.AdEventHandler;
import com.applovin.api.AppLovinHelper;
import com.applovin.api.entity.AppLovinAd;

import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdListener;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.BaseRequestParams;
import org.galvalor.stark.openapi.ImageLoadHelper;

import unnamed.BaseNativeLoader;
import unnamed.ClickCallback;
import unnamed.ImpressionTracker;
import unnamed.NativeAd;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

/**
 * Native adapter built on the com.applovin.api helper. Unlike the other AppLovin adapters, init
 * does not initialise the AppLovin SDK.
 */
public class ApplovinNative extends BaseCustomNetWork {
    @Override
    public void loadAd(Context context, BaseRequestParams adData, BaseAdListener customEventAdListener) {
        // The caller must pass NativeRequestParams and a NativeListener; other types throw
        // ClassCastException.
        final NativeRequestParams requestParams = (NativeRequestParams) adData;
        loadNative(context, requestParams, (NativeListener) customEventAdListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return "al";
    }

    @Override
    public String getSourceParseTag() {
        // Here the source tag and the parse tag share the same value.
        return "al";
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        try {
            // Support is judged by the entity class in com.applovin.api.entity, not by an adview
            // class.
            Class<?> nativeClass = Class.forName("com.applovin.api.entity.AppLovinAd");
            if (nativeClass != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void loadNative(Context context, final NativeRequestParams requestParams, final NativeListener listener) {
        NativeAdLoader nativeAdLoader = new NativeAdLoader(context, requestParams, listener);
        nativeAdLoader.startLoad();
    }

    static class NativeAdLoader extends BaseNativeLoader<AppLovinAd> {
        private Context context;
        private NativeAdHolder nativeView;
        private AppLovinHelper helper;

        public NativeAdLoader(Context context, NativeRequestParams requestParams, NativeListener listener) {
            super(context, requestParams, listener);
            this.context = context;
            // Each loader owns its own helper for its single request.
            helper = new AppLovinHelper();
        }

        @Override
        public NativeAd<AppLovinAd> createNativeAd(AppLovinAd ad) {
            nativeView = new NativeAdHolder(context, this, ad);
            return nativeView;
        }

        @Override
        public void requestAd() {
            AppLovinHelper.AdCallback callback = new AppLovinHelper.AdCallback() {
            };
            helper.loadAd(context, getPlacementId(), callback);
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public String resolveUrl(String url) {
            return super.resolveUrl(url);
        }

        @Override
        public void onDestroy() {

        }
    }

    static class NativeAdHolder extends NativeAd<AppLovinAd> implements ClickCallback {
        private ImpressionTracker viewBinder;
        private AppLovinAd nativeAd;

        public NativeAdHolder(Context applicationContext, BaseNativeLoader<AppLovinAd> loader, AppLovinAd ad) {
            super(applicationContext, loader, ad);
            nativeAd = ad;
        }

        @Override
        public void bindNativeAd(NativeViewHolder baseNativeHolder, List<? extends View> list) {
            // The tracker is built once from the first main view. Later binds reuse it even if the
            // main view changes.
            if (viewBinder == null) {
                viewBinder = new ImpressionTracker(baseNativeHolder.getMainView());
            }
            // With a media container, the whole main view is tracked for impressions; without one,
            // only the content view is.
            if (baseNativeHolder.getMediaContainer() != null) {
                viewBinder.addView(baseNativeHolder.getMainView(), this);
            } else {
                viewBinder.addView(baseNativeHolder.getContentView(), this);
            }
        }

        @Override
        protected void fillContainer(NativeViewHolder baseNativeHolder, List<? extends View> list) {
            if (getViewTracker() != null) {
                getViewTracker().track(baseNativeHolder.getMainView(), this);
            }
            // A fresh full-size ImageView replaces whatever the media container held before.
            // Without a main image URL it stays empty.
            if (baseNativeHolder.getMediaContainer() != null) {
                baseNativeHolder.getMediaContainer().removeAllViews();
                ImageView bannerImage = new ImageView(baseNativeHolder.getMediaContainer().getContext());
                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bannerImage.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                baseNativeHolder.getMediaContainer().addView(bannerImage);

                if (getMainImageUrl() != null) {
                    ImageLoadHelper.loadImage(bannerImage, getMainImageUrl());
                }
            }
        }

        @Override
        public void onVisibilityChanged(View mAdView) {
            // Any visibility change drops every view the tracker is watching.
            if (viewBinder != null) {
                viewBinder.clear();
            }
        }

        @Override
        protected void cleanup() {
            if (viewBinder != null) {
                viewBinder.clear();
            }
        }

        @Override
        public void populateAd(AppLovinAd ad) {
            // The call-to-action text comes from getCallToAction, the title from getTitle, and the
            // main image from the banner URL.
            String adTitle = ad.getCallToAction();
            String adBody = ad.getText();
            String pureTitle = ad.getTitle();
            String iconUrl = ad.getIconUrl();
            String imageUrl = ad.getBannerUrl();
            NativeAd.Builder.Factory.newBuilder(this)
                    .setTitle(pureTitle)
                    .setCallToAction(adTitle)
                    .setText(adBody)
                    .setIconUrl(iconUrl)
                    .setMainImageUrl(imageUrl)
                    .setBanner(false)
                    .setNative(true).build();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void handleClick(View view) {
            super.handleClick(view);
            // The click goes to AdEventHandler and is reported only when a click URL is present.
            // With a null or empty URL only the base handling runs.
            if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getClickUrl())) {
                String clickTrackingUrl = nativeAd.getClickUrl();
                AdEventHandler.handleClick(getContext(), clickTrackingUrl);
                notifyClick();

            }
        }

        @Override
        public void onViewClicked(View view) {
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
    }
}
