package unnamed;

import android.content.Context;

import unnamed.AdRequestParams;
import org.galvalor.stark.core.wrapperads.BaseStaticAdsWrapper;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.RewardAdConfig;
import org.galvalor.stark.openapi.RewardVideoAd;

/**
 * Loader for rewarded video ads. setRewardAd must be called before buildAd, or buildAd throws a
 * NullPointerException.
 */
public class RewardAdLoader extends BaseAdLoader<RewardAdConfig, RewardVideoAd> {
  private RewardVideoAd rewardAd;

  public RewardAdLoader(Context context, String sourceId, String
      tag, RewardAdConfig option) {
    super(context, sourceId, tag, option);
  }

  /**
   * Rewarded ads take no options into the source config.
   */
  @Override
  public void onLoadConfig(SourceConfig sourceConfig) {

  }

  @Override
  public BaseAdCreator createLoader(Context context, RewardAdConfig option, SourceConfig sourceConfig) {
    return new RewardCreator(context, option, sourceConfig);
  }

  @Override public AdType getAdType() {
    return AdType.TYPE_REWARD;
  }

  /**
   * Reuses the single RewardVideoAd instance and rebinds it to each wrapper, so the same object is
   * returned every time.
   */
  @Override
  public RewardVideoAd buildAd(BaseStaticAdsWrapper ad) {
    rewardAd.setBaseStaticRewardAd(ad.rewardAd);
    return rewardAd;
  }

  public void setRewardAd(RewardVideoAd rewardAd) {
    this.rewardAd = rewardAd;
  }

  static class RewardCreator extends BaseAdCreator<RewardAdConfig> {
    public RewardCreator(Context context, RewardAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    @Override public BaseAdAdapter<RewardAdConfig> createAdapter(Context context,
        SourceConfig sourceConfig, RewardAdConfig option) {
      return new RewardAdapter(context, option, sourceConfig);
    }
  }

  static class RewardAdapter extends BaseAdAdapter<RewardAdConfig> {

    public RewardAdapter(Context context, RewardAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    /**
     * Rewarded ads are kept in InterstitialAdCache.
     */
    @Override public AdCache<BaseStaticAdsWrapper> getAdCache() {
      return InterstitialAdCache.getInstance();
    }

    public AdType tryLoadCache() {
      return AdType.TYPE_REWARD;
    }

    /**
     * Unlike the native adapter, this leaves allowRequest, isCached, layoutType and adChoice at
     * their defaults.
     */
    @Override public AdRequestParams buildRequestParams(SourceConfig sourceConfig, AdSourceInfo staticAd) {
      RewardRequestParams nativeAd = new RewardRequestParams();
      nativeAd.placementId = sourceConfig.placementId;
      nativeAd.title = sourceConfig.title;
      nativeAd.description = sourceConfig.description;
      nativeAd.price = sourceConfig.price;

      nativeAd.interactive = sourceConfig.interactive;
      nativeAd.clickable = sourceConfig.clickable;

      nativeAd.loadTime = sourceConfig.loadTime;
      nativeAd.expireTime = sourceConfig.expireTime;
      nativeAd.sourceType = sourceConfig.sourceType;

      nativeAd.sourceTag = staticAd.getSourceTag();
      nativeAd.sourcePlacementId = staticAd.getSourcePlacementId();
      nativeAd.weight = staticAd.getWeight();
      nativeAd.timeout = staticAd.getTimeout();
      nativeAd.strategyId = staticAd.getStrategyId();
      nativeAd.sourceKey = staticAd.getSourceKey();

      nativeAd.adType = tryLoadCache();
      nativeAd.requestCount = staticAd.getRequestCount();
      nativeAd.retryCount = staticAd.getRetryCount();
      nativeAd.priority = staticAd.getPriority();

      nativeAd.cacheDuration = StarkConfig.getCacheDuration(staticAd.getSourceKey());
      return nativeAd;
    }
  }
}
