/*
 * Loads native AppLovin ads through AppLovinHelper and turns them into framework native ads.
 * NativeAdLoader.onLoad requests an ad for the placement. A loaded AppLovinAd goes to
 * notifyAdLoaded and is wrapped by wrapAd in a NativeAdHolder, whose setNativeData copies the
 * title, text, call to action, icon and banner URLs into the base ad. When prepared, the holder
 * binds click handling to the chosen views, fills the media container with an ImageView showing
 * the main image, and registers the main view with an ImpressionTracker. Clicks open the ad's
 * click URL through AdEventHandler and are then reported.
 */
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
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ImageLoadHelper;

import unnamed.BaseNativeAd;
import unnamed.BaseNativeLoader;
import unnamed.ImpressionInterface;
import unnamed.ImpressionTracker;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

public class ApplovinNative extends BaseCustomNetWork {
    @Override
    public void loadAd(Context context, AdRequestParameter adData, AdLoadListener customEventAdListener) {
        // The caller must pair this adapter with NativeRequestParams and a NativeListener; other
        // types fail the cast.
        loadNative(context, (NativeRequestParams) adData, (NativeListener) customEventAdListener);
    }

    @Override
    public void init(Context context) {
        // Unlike the other AppLovin adapters, this one does no SDK initialisation; loading goes
        // only through AppLovinHelper.
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return "al";
    }

    @Override
    public String getSourceParseTag() {
        // Source tag and parse tag are both "al" for this native adapter.
        return "al";
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        try {
            // Support is checked against the AppLovin API entity class, not an adview class as in
            // the other adapters.
            Class<?> nativeClass = Class.forName("com.applovin.api.entity.AppLovinAd");
            if (nativeClass != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void loadNative(Context context, final NativeRequestParams requestParams, final NativeListener listener) {
        // Passes the given context through unchanged, while the banner and reward adapters switch
        // to the ContextHolder context.
        new NativeAdLoader(context, requestParams, listener).load();
    }

    static class NativeAdLoader extends BaseNativeLoader<AppLovinAd> {
        private Context context;
        private NativeAdHolder nativeView;
        /**
         * Each loader gets its own helper, created in the constructor and used by onLoad.
         */
        private AppLovinHelper helper;

        public NativeAdLoader(Context context, NativeRequestParams requestParams, NativeListener listener) {
            super(context, requestParams, listener);
            this.context = context;
            helper = new AppLovinHelper();
        }

        @Override
        public BaseNativeAd<AppLovinAd> wrapAd(AppLovinAd ad) {
            // The holder is built with the loader's context and kept in nativeView; each wrapAd
            // replaces it.
            nativeView = new NativeAdHolder(context, this, ad);
            return nativeView;
        }

        @Override
        public void onLoad() {
            AppLovinHelper.AdCallback callback = new AppLovinHelper.AdCallback() {
                @Override
                public void onAdLoaded(AppLovinAd ad) {
                    notifyAdLoaded(ad);
                }

                @Override
                public void onAdFailed(int errorCode) {
                    // Only 204 is told apart, as NETWORK_NO_FILL; every other code, negative or
                    // positive, is reported as UNSPECIFIED.
                    notifyLoadFailed(errorCode == 204 ? AdErrorCode.NETWORK_NO_FILL : AdErrorCode.UNSPECIFIED);
                }
            };
            // Requests one ad for getPlacementId(), and the result arrives through the callback
            // above.
            helper.loadAd(context, getPlacementId(), callback);
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public void onDestroy() {

        }
    }

    static class NativeAdHolder extends BaseNativeAd<AppLovinAd> implements ImpressionInterface {
        private ImpressionTracker impressionTracker;
        private AppLovinAd nativeAd;

        public NativeAdHolder(Context applicationContext, BaseNativeLoader<AppLovinAd> loader, AppLovinAd ad) {
            super(applicationContext, loader, ad);
            nativeAd = ad;
        }

        @Override
        public void prepare(NativeViewHolder baseNativeHolder, List<? extends View> list) {
            super.prepare(baseNativeHolder, list);
            // Creates the tracker once, on the first prepare, and reuses it. The main view is both
            // the tracker's root and the view it watches, with this holder as callback.
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(baseNativeHolder.getMainView());
            }
            impressionTracker.addView(baseNativeHolder.getMainView(), this);
        }

        @Override
        protected void onPrepare(NativeViewHolder baseNativeHolder, List<? extends View> list) {
            // A click on a bound view goes to handleClick.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(v);
                }
            };
            // A non-null list passed in takes precedence over the holder's own click views; each
            // chosen view gets the same listener.
            for (View view : list != null ? list : baseNativeHolder.getClickViews()) {
                view.setOnClickListener(click);
            }
            if (baseNativeHolder.getMediaContainer() != null) {
                // Clears the media container and then adds one ImageView that fills it and
                // center-crops the image.
                baseNativeHolder.getMediaContainer().removeAllViews();
                ImageView bannerImage = new ImageView(baseNativeHolder.getMediaContainer().getContext());
                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bannerImage.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                baseNativeHolder.getMediaContainer().addView(bannerImage);

                // With no main image URL, the ImageView is added but stays empty.
                if (getMainImageUrl() != null) {
                    ImageLoadHelper.loadImage(bannerImage, getMainImageUrl());
                }
            }
        }

        @Override
        public void clear(View mAdView) {
            super.clear(mAdView);
            // Both clear and onDestroy stop the tracker when one exists.
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }

        @Override
        protected void onDestroy() {
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }

        @Override
        public void setNativeData(AppLovinAd ad) {
            // The banner URL is used as the main image, which onPrepare later loads into the media
            // container.
            String callToAction = ad.getCallToAction();
            String adBody = ad.getText();
            String title = ad.getTitle();
            String iconUrl = ad.getIconUrl();
            String imageUrl = ad.getBannerUrl();
            BaseNativeAd.Builder.newBuilder(this)
                    .setTitle(title)
                    .setCallToAction(callToAction)
                    .setText(adBody)
                    .setIconImageUrl(iconUrl)
                    .setMainImageUrl(imageUrl)
                    .setBanner(false)
                    .setNative(true).build();
        }

        @Override
        public void setImpressionRecorded() {
        }

        public void handleClick(View view) {
            // The click goes to AdEventHandler and is reported only when a click URL is present.
            // With a null or empty URL nothing happens.
            if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getClickUrl())) {
                String clickTrackingUrl = nativeAd.getClickUrl();
                AdEventHandler.handleClick(getContext(), clickTrackingUrl);
                notifyAdClicked();

            }
        }

        @Override
        public void recordImpression(View view) {
            // Called through ImpressionInterface by the tracker and forwards the event as
            // notifyImpression.
            notifyImpression();
        }

        @Override
        public int getMinVisiblePercent() {
            return 0;
        }

        @Override
        public int getMinVisibleMillis() {
            return 0;
        }

        @Override
        public boolean isImpressionRecorded() {
            return false;
        }
    }
}
