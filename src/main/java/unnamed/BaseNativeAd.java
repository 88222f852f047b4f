package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.openapi.AdImage;
import org.galvalor.stark.openapi.NativeEventListener;

/**
 * Base of the native and banner ads that adapters build in wrapAd. openapi.NativeAd binds it to
 * the caller's views through prepare, which calls the adapter's onPrepare; the adapter reports
 * notifyImpression and notifyAdClicked. setNativeData fills the content through Builder.
 *
 * @param <T> the network's ad object
 */
public abstract class BaseNativeAd<T> {
    protected Context context;
    protected BaseNativeLoader<T> loader;
    protected T sourceAd;
    public NativeRequestParams requestParams;
    public String sourceTag;
    public String sampleClassName;
    public int weight;
    public String adId;
    /** The AnalyzeParser key for this ad's network object. */
    public String parserKey;
    /** Stored with the ad's offer record when it is shown (OfferUploadHelper). */
    public String status;

    private String title;
    private String text;
    private String callToAction;
    private String iconImageUrl;
    private String mainImageUrl;
    private boolean videoAd;
    private boolean imageAd;
    private boolean banner;
    private boolean nativeAd;
    private boolean customRender;
    private AdImage iconImage;
    private AdImage mainImage;
    private NativeEventListener eventListener;
    private boolean destroyed;
    /**
     * Set at construction, which happens in wrapAd on a load; isExpired measures from here on the
     * boot clock.
     */
    private final long loadedTime = SystemClock.elapsedRealtime();

    public BaseNativeAd(Context context, BaseNativeLoader<T> loader, T sourceAd) {
        this.context = context;
        this.loader = loader;
        this.sourceAd = sourceAd;
        // The ad shares the loader's request params object; a change through one is seen through
        // the other.
        requestParams = loader.requestParams;
        sourceTag = requestParams.sourceTag;
        String className = requestParams.customClassName;
        // Simple class name: "a.b.Sample" gives "Sample", a name without dots stays whole, and
        // null gives "".
        sampleClassName = className == null ? "" : className.substring(className.lastIndexOf('.') + 1);
        weight = requestParams.weight;
    }

    protected abstract void setNativeData(T ad);

    protected abstract void onPrepare(NativeViewHolder holder, List<? extends View> clickViews);

    protected abstract void onDestroy();

    /** Shows the ad in the holder's views; adapters that also track impressions call super first. */
    public void prepare(NativeViewHolder holder, List<? extends View> clickViews) {
        onPrepare(holder, clickViews);
    }

    public void registerView(View view) {
        // Binds a single view with an empty list of click views.
        prepare(NativeViewHolder.Factory.create(view, null), new ArrayList<View>());
    }

    /** Takes the ad out of the given view; adapters that override it call super. */
    public void clear(View view) {
    }

    public void destroy() {
        // The flag is set before onDestroy, so isDestroyed is already true inside it.
        destroyed = true;
        onDestroy();
    }

    public void notifyImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
        // The offer upload runs whether or not a listener is set.
        OfferUploadHelper.uploadAd(this);
    }

    public void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    public void setNativeEventListener(NativeEventListener eventListener) {
        // Events reported before a listener is set are not replayed.
        this.eventListener = eventListener;
    }

    public Context getContext() {
        return context;
    }

    public BaseNativeLoader<T> getLoader() {
        return loader;
    }

    /** Icon and main image are fetched before the ad is handed over, except for banners. */
    public boolean shouldPreloadImages() {
        // banner is set only by Builder.build; until it runs, images are preloaded.
        return !banner;
    }

    public T getSourceAd() {
        return sourceAd;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Default for adapters that do not override it: no advertiser.
     */
    public String getAdvertiser() {
        return null;
    }

    /** Where a click on the ad leads, when the adapter knows it. */
    public String getClickUrl() {
        // Default: no known click target.
        return null;
    }

    public boolean isAgeLimited() {
        return false;
    }

    /** Whether the impression event leaves out the ad's offer resource id. */
    public boolean isOfferResourceHidden() {
        // Default: the offer resource id is included.
        return false;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public AdImage getIconImage() {
        return iconImage;
    }

    public void setIconImage(AdImage iconImage) {
        this.iconImage = iconImage;
    }

    public AdImage getMainImage() {
        return mainImage;
    }

    public void setMainImage(AdImage mainImage) {
        this.mainImage = mainImage;
    }

    public AdImage getAdChoicesImage() {
        // Default: no AdChoices image.
        return null;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public boolean isBanner() {
        return banner;
    }

    public boolean isClickable() {
        // Clickability comes from the request params, not from the ad.
        return requestParams.clickable;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The ad expires cacheDuration ms after its load; 0 means never. */
    public boolean isExpired() {
        return requestParams.cacheDuration > 0
                && SystemClock.elapsedRealtime() - loadedTime > requestParams.cacheDuration;
    }

    /** Fills a native ad's content: Builder.newBuilder(this).setTitle(..)...build(). */
    public static class Builder {
        private final BaseNativeAd<?> ad;
        private String title;
        private String text;
        private String callToAction;
        private String iconImageUrl;
        private String mainImageUrl;
        private boolean videoAd;
        private boolean imageAd;
        private boolean banner;
        private boolean nativeAd;
        private boolean customRender;

        /**
         * Instances come only from newBuilder.
         */
        private Builder(BaseNativeAd<?> ad) {
            this.ad = ad;
        }

        public static Builder newBuilder(BaseNativeAd<?> ad) {
            return new Builder(ad);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setIconImageUrl(String iconImageUrl) {
            this.iconImageUrl = iconImageUrl;
            return this;
        }

        public Builder setMainImageUrl(String mainImageUrl) {
            this.mainImageUrl = mainImageUrl;
            return this;
        }

        public Builder setVideoAd(boolean videoAd) {
            this.videoAd = videoAd;
            return this;
        }

        public Builder setImageAd(boolean imageAd) {
            this.imageAd = imageAd;
            return this;
        }

        public Builder setBanner(boolean banner) {
            this.banner = banner;
            return this;
        }

        public Builder setNative(boolean nativeAd) {
            this.nativeAd = nativeAd;
            return this;
        }

        public Builder setCustomRender(boolean customRender) {
            this.customRender = customRender;
            return this;
        }

        public void build() {
            // Every field is copied, so setters not called leave null or false on the ad and
            // replace earlier content.
            ad.title = title;
            ad.text = text;
            ad.callToAction = callToAction;
            ad.iconImageUrl = iconImageUrl;
            ad.mainImageUrl = mainImageUrl;
            ad.videoAd = videoAd;
            ad.imageAd = imageAd;
            ad.banner = banner;
            ad.nativeAd = nativeAd;
            ad.customRender = customRender;
        }
    }
}
