/*
 * Loads native ads through the same sequence-then-parallel loader chain, using the native cache
 * and NativeRequestParams. onLoadConfig copies the caller's interactive, clickable, display-mode
 * and style options into SourceConfig, and createRequest forwards them to each source. wrapAd
 * builds a new NativeAd for each result. deliverAd may preload the icon and main image before the
 * listener hears of the ad. Every preload outcome, including an empty URL list, is reported as an
 * event and a unit result. The fields loading, currentAd and loadStartTime connect the preload
 * with isLoading and cancel.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.AdImage;
import org.galvalor.stark.openapi.ImageCallbacks;
import org.galvalor.stark.openapi.ImageLoadHelper;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdConfig;

public class NativeAdLoader extends AbstractAdLoader<NativeAdConfig, NativeAd> {
  /**
   * True only between the start of preloadImages and either callback; isLoading ORs it with the
   * base state.
   */
  private boolean loading;
  /**
   * The ad whose images are loading; cancel uses it to report LOADER_CANCEL.
   */
  private NativeAd currentAd;
  /**
   * elapsedRealtime taken before the URL check; reportError measures take time from it.
   */
  private long loadStartTime;

  public NativeAdLoader(Context context, String sourceId, String
      tag, NativeAdConfig option) {
    super(context, sourceId, tag, option);
  }

  @Override
  protected void deliverAd(final NativeAd nativeAd) {
    // images are preloaded first when the options ask for them
    if (nativeAd.getNativeAdData().shouldPreloadImages() && !TextUtils.equals(nativeAd.getSourceTag(), "an")
        && (adOption.isInteractive() || adOption.isClickable())) {
      // Example: an ad that asks for preloading, has a tag other than "an", but with both
      // interactive and clickable false goes to super.deliverAd without images.
      loadImages(nativeAd);
    } else {
      super.deliverAd(nativeAd);
    }
  }

  @Override
  public void onLoadConfig(SourceConfig sourceConfig) {
    // adChoice may be null at this point; createRequest replaces a null with UN_KNOW.
    sourceConfig.interactive = adOption.isInteractive();
    sourceConfig.clickable = adOption.isClickable();
    sourceConfig.adChoice = adOption.getDisplayMode();
    sourceConfig.layoutType = adOption.getStyle();
  }

  @Override public boolean isLoading() {
    return super.isLoading() || loading;
  }

  @Override public void cancel() {
    super.cancel();

    if (loading && currentAd != null) {
      reportError(currentAd, AdErrorCode.LOADER_CANCEL);
      reportUnitResult(AdErrorCode.LOADER_CANCEL);
    }
  }

  @Override
  public AbstractSequenceLoader createLoader(Context context, NativeAdConfig option, SourceConfig sourceConfig) {
    return new NativeSequenceLoader(context, option, sourceConfig);
  }

  @Override
  public NativeAd wrapAd(AdWrapper ad) {
    // A fresh NativeAd for each wrapped result, so ads delivered one after another never share an
    // object.
    return new NativeAd(context, ad.nativeAd);
  }

  private void loadImages(final NativeAd nativeAd) {
    currentAd = nativeAd;
    ArrayList<String> urls = new ArrayList<String>();
    final String iconUrl = nativeAd.getNativeAdData().getIconImageUrl();
    if (!TextUtils.isEmpty(iconUrl)) {
      urls.add(iconUrl);
    }

    final String imageUrl = nativeAd.getNativeAdData().getMainImageUrl();
    if (!TextUtils.isEmpty(imageUrl)) {
      urls.add(imageUrl);
    }

    // Timed before the URL check, so the empty-URL path reports a take time near zero.
    loadStartTime = SystemClock.elapsedRealtime();
    if (!urls.isEmpty()) {
      // Set before the asynchronous call so isLoading is true while the preload is pending.
      loading = true;

      ImageLoadHelper.preloadImages(this.context, urls, new ImageCallbacks.PreloadCallback() {
        @Override public void onPreloadSuccess(ArrayList<AdImage> images) {
          loading = false;
          // A null or empty image list is routed to onPreloadFail, which reports
          // IMAGE_DOWNLOAD_FAILURE.
          if (images == null || images.isEmpty()) {
            onPreloadFail();
            return;
          }
          final int count = images.size();
          for (int i = 0; i < count; i++) {
            final AdImage image = images.get(i);

            if (image != null) {
              final String url = image.getUrl();
              // Matching is by exact URL; when the icon and main URLs are equal, only setIconImage
              // runs.
              if (!TextUtils.isEmpty(url) && url.equals(iconUrl)) {
                nativeAd.getNativeAdData().setIconImage(image);
              } else if (!TextUtils.isEmpty(url) && url.equals(imageUrl)) {
                nativeAd.getNativeAdData().setMainImage(image);
              }
            }
          }

          reportError(nativeAd, AdErrorCode.RESULT_0K);
          reportUnitResult(AdErrorCode.RESULT_0K);
          if (listener != null) {
            listener.onAdLoaded(nativeAd);
          }
        }

        @Override public void onPreloadFail() {
          // Both reports are sent before loading is cleared, and the listener is called last.
          reportError(nativeAd, AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
          reportUnitResult(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
          loading = false;
          if (listener != null) {
            listener.onAdFail(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
          }
        }
      });
    } else {
      // With no URLs, the failure is still enqueued as an event and a unit result, then passed to
      // the listener.
      reportError(nativeAd, AdErrorCode.IMAGE_URL_EMPTY);
      reportUnitResult(AdErrorCode.IMAGE_URL_EMPTY);
      if (listener != null) {
        listener.onAdFail(AdErrorCode.IMAGE_URL_EMPTY);
      }
    }
  }

  private void reportError(NativeAd nativeAd, AdErrorCode errorCode) {
    long takeTime = SystemClock.elapsedRealtime() - loadStartTime;
    // Requires the ad's request params to be NativeRequestParams; any other type throws
    // ClassCastException.
    final NativeRequestParams ad = (NativeRequestParams) nativeAd.getNativeAdData().requestParams;
    EventDispatcher.enqueue(context, new ErrorEvent(ad.getRequestId()).bindError(nativeAd.getNativeAdData(), errorCode).bindTake(takeTime));
  }

  @Override public AdType getAdType() {
    return AdType.TYPE_NATIVE;
  }

  static class NativeSequenceLoader extends AbstractSequenceLoader<NativeAdConfig> {
    public NativeSequenceLoader(Context context, NativeAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    @Override public AbstractParallelLoader<NativeAdConfig> createLoader(Context context,
        SourceConfig sourceConfig, NativeAdConfig option) {
      return new NativeParallelLoader(context, option, sourceConfig);
    }
  }

  static class NativeParallelLoader extends AbstractParallelLoader<NativeAdConfig> {

    public NativeParallelLoader(Context context, NativeAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    @Override public AdCache<AdWrapper> getCache() {
      return NativeAdCache.getInstance();
    }

    public AdType getAdType() {
      return AdType.TYPE_NATIVE;
    }

    @Override public AdRequestParams createRequest(SourceConfig sourceConfig, AdEntry source) {
      NativeRequestParams request = new NativeRequestParams();
      request.placementId = sourceConfig.placementId;
      request.unitId = sourceConfig.unitId;
      request.sessionId = sourceConfig.sessionId;
      request.unitRequestType = sourceConfig.unitRequestType;

      request.interactive = sourceConfig.interactive;
      request.clickable = sourceConfig.clickable;

      request.loadTime = sourceConfig.loadTime;
      request.expireTime = sourceConfig.expireTime;
      request.sourceType = sourceConfig.sourceType;
      request.adChoice = sourceConfig.adChoice;

      request.sourcePlacementId = source.getAdPid();
      request.weight = source.getWeight();
      request.timeout = source.getTtl();
      request.strategyId = source.getSourceName();
      request.sourceKey = source.getSourceKey();

      request.adType = getAdType();
      // A source that already holds ads gets allowRequest false.
      request.allowRequest = !source.hasAds();
      request.echelonLevel = source.getEchelonLevel();
      request.indexInEchelon = source.getIndexInEchelon();
      request.priority = source.getWeight();
      // isCached and layoutType come from the unit config, not from the source entry.
      request.isCached = sourceConfig.isCached;
      request.layoutType = sourceConfig.layoutType;
      // Ensures the request never carries a null display mode, even when the caller's option had
      // none.
      if (request.adChoice == null) {
        request.adChoice = NativeAdConfig.DisplayMode.UN_KNOW;
      }
      request.cacheDuration = StarkConfig.getCacheDuration(source.getSourceKey());
      return request;
    }
  }
}
