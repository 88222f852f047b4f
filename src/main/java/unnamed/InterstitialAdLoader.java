/*
 * Loads interstitial ads through a chain of loaders. createLoader returns a sequence loader, which
 * builds parallel loaders that read from the interstitial cache and turn a SourceConfig plus an
 * AdEntry into InterstitialRequestParams. When an ad arrives, wrapAd places its AdWrapper into the
 * InterstitialWrapperAd that setInterstitialAd supplied earlier. deliverAd then either passes the
 * ad straight to the base class, or first preloads the icon and main image. After a preload it
 * reports the outcome as an event and a unit result, then tells the listener. The fields loading,
 * currentAd and startTime are shared by the preload path, isLoading and cancel.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.openapi.FullScreenAdConfig;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.AdImage;
import org.galvalor.stark.openapi.ImageCallbacks;
import org.galvalor.stark.openapi.ImageLoadHelper;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.NativeAd;

public class InterstitialAdLoader extends AbstractAdLoader<FullScreenAdConfig, InterstitialWrapperAd> {

  /**
   * True only while an image preload is in flight: set just before preloadImages and cleared in
   * both callbacks.
   */
  private boolean loading;
  /**
   * The NativeAd built for the current preload; cancel reports against it.
   */
  private NativeAd currentAd;
  private InterstitialWrapperAd interstitialAd;
  /**
   * elapsedRealtime at the start of the preload; reportError subtracts it, e.g. start at 10,000 ms
   * and report at 10,750 ms gives a take time of 750.
   */
  private long startTime;

  public InterstitialAdLoader(Context context, String sourceId, String tag,
      FullScreenAdConfig option) {
    super(context, sourceId, tag, option);
  }

  @Override public AdType getAdType() {
    return AdType.TYPE_INTERSTITIAL;
  }

  @Override public void onLoadConfig(SourceConfig sourceConfig) {
    // Interstitial requests are always interactive and clickable, whatever the config says;
    // createRequest copies both flags into each request.
    sourceConfig.interactive = true;
    sourceConfig.clickable = true;
  }

  /**
   * Must be called before wrapAd, which fills and returns this same instance for every ad it
   * wraps.
   */
  public void setInterstitialAd(InterstitialWrapperAd ad) {
    this.interstitialAd = ad;
  }

  public static class InterstitialParallelLoader extends AbstractParallelLoader<FullScreenAdConfig> {
    public InterstitialParallelLoader(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    /**
     * Interstitials are kept in InterstitialAdCache.
     */
    @Override public AdCache<AdWrapper> getCache() {
      return InterstitialAdCache.getInstance();
    }

    public AdType getAdType() {
      return AdType.TYPE_INTERSTITIAL;
    }

    /**
     * Copies unit-level fields from sourceConfig and per-source fields from the entry. The entry's
     * weight is used as both weight and priority, and its ttl becomes the request timeout.
     */
    @Override public AdRequestParams createRequest(SourceConfig sourceConfig, AdEntry source) {
      InterstitialRequestParams request = new InterstitialRequestParams();

      request.placementId = sourceConfig.placementId;
      request.unitId = sourceConfig.unitId;
      request.sessionId = sourceConfig.sessionId;
      request.unitRequestType = sourceConfig.unitRequestType;

      request.interactive = sourceConfig.interactive;
      request.clickable = sourceConfig.clickable;

      request.loadTime = sourceConfig.loadTime;
      request.expireTime = sourceConfig.expireTime;
      request.sourceType = sourceConfig.sourceType;

      request.sourcePlacementId = source.getAdPid();
      request.weight = source.getWeight();
      request.timeout = source.getTtl();
      request.strategyId = source.getSourceName();
      request.sourceKey = source.getSourceKey();

      request.adType = getAdType();
      request.echelonLevel = source.getEchelonLevel();
      request.indexInEchelon = source.getIndexInEchelon();
      request.priority = source.getWeight();

      // The cache duration is looked up per source key, so two sources in one unit can keep ads
      // for different lengths of time.
      request.cacheDuration = StarkConfig.getCacheDuration(source.getSourceKey());
      return request;
    }
  }

  public static class InterstitialSequenceLoader extends AbstractSequenceLoader<FullScreenAdConfig> {
    public InterstitialSequenceLoader(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    @Override public AbstractParallelLoader<FullScreenAdConfig> createLoader(Context context,
        SourceConfig sourceConfig, FullScreenAdConfig option) {
      return new InterstitialParallelLoader(context, option, sourceConfig);
    }
  }

  @Override
  public AbstractSequenceLoader createLoader(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
    return new InterstitialSequenceLoader(context, option, sourceConfig);
  }

  @Override
  public InterstitialWrapperAd wrapAd(AdWrapper ad) {
    // Depends on setInterstitialAd having run; while the field is still null this line throws
    // NullPointerException.
    interstitialAd.setAdWrapper(ad);
    return interstitialAd;
  }

  @Override
  protected void deliverAd(final InterstitialWrapperAd interstitialAd) {
    AdWrapper ad = interstitialAd.getAdWrapper();
    // Preloads only when a wrapper is present, it asks for preloading, and the source tag is not
    // "an". Every other case is delivered by the base class without images.
    if (ad != null && ad.shouldPreloadImages() && !TextUtils.equals(interstitialAd.getSourceTag(), "an")) {
      loadAdFromWrapper(interstitialAd);
    } else {
      super.deliverAd(interstitialAd);
    }
  }

  @Override public boolean isLoading() {
    return super.isLoading() || loading;
  }

  @Override public void cancel() {
    super.cancel();

    // Reports a cancel only while a preload is running. Cancelling during the network phase is
    // left to super.cancel.
    if (loading && currentAd != null) {
      reportError(currentAd, AdErrorCode.LOADER_CANCEL);
      reportUnitResult(AdErrorCode.LOADER_CANCEL);
    }
  }

  private void reportError(NativeAd nativeAd, AdErrorCode errorCode) {
    long takeTime = SystemClock.elapsedRealtime() - startTime;
    // The cast requires the ad's request params to be NativeRequestParams; any other type throws
    // ClassCastException.
    final NativeRequestParams ad = (NativeRequestParams) nativeAd.getNativeAdData().requestParams;
    EventDispatcher.enqueue(context, new ErrorEvent(ad.getRequestId()).bindError(nativeAd.getNativeAdData(), errorCode).bindTake(takeTime));
  }

  private void loadAdFromWrapper(final InterstitialWrapperAd interstitialAd) {
    ArrayList<String> urls = new ArrayList<>();
    AdWrapper baseAd = interstitialAd.getAdWrapper();
    final BaseNativeAd staticAd = baseAd.nativeAd;
    // Stored in currentAd as well, so a cancel during the preload can report against this ad.
    final NativeAd nativeAd = currentAd = new NativeAd(context, staticAd);
    final String iconUrl = staticAd.getIconImageUrl();

    if (!TextUtils.isEmpty(iconUrl)) {
      urls.add(iconUrl);
    }

    startTime = SystemClock.elapsedRealtime();
    final String imageUrl = staticAd.getMainImageUrl();
    if (!TextUtils.isEmpty(imageUrl)) {
      urls.add(imageUrl);
    }

    // With no icon or main URL, the listener gets IMAGE_URL_EMPTY at once. No event is enqueued
    // and loading stays false.
    if (urls.isEmpty()) {
      if (listener != null) {
        listener.onAdFail(AdErrorCode.IMAGE_URL_EMPTY);
      }
    } else {
      // Set before the asynchronous call, so isLoading already returns true while the preload is
      // pending.
      loading = true;
      ImageLoadHelper.preloadImages(this.context, urls, new ImageCallbacks.PreloadCallback() {
        @Override public void onPreloadSuccess(ArrayList<AdImage> images) {
          loading = false;
          // A null or empty result is handled as a download failure.
          if (images == null || images.isEmpty()) {
            onPreloadFail();
            return;
          }
          final int count = images.size();
          for (int i = 0; i < count; i++) {
            final AdImage image = images.get(i);
            if (image != null) {
              final String url = image.getUrl();
              // Each image is matched to a slot by its URL. If the icon and main URLs are equal,
              // the image lands only in the icon slot because that check comes first. Null images
              // and unmatched URLs are skipped.
              if (!TextUtils.isEmpty(url) && url.equals(iconUrl)) {
                staticAd.setIconImage(image);
              } else if (!TextUtils.isEmpty(url) && url.equals(imageUrl)) {
                staticAd.setMainImage(image);
              }
            }
          }

          // Success goes through the same event path as errors, with the RESULT_0K code and the
          // measured take time.
          reportError(nativeAd, AdErrorCode.RESULT_0K);
          reportUnitResult(AdErrorCode.RESULT_0K);
          if (listener != null) {
            listener.onAdLoaded(interstitialAd);
          }
        }

        @Override public void onPreloadFail() {
          loading = false;
          reportError(nativeAd, AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
          reportUnitResult(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
          if (listener != null) {
            listener.onAdFail(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
          }
        }
      });
    }
  }
}
