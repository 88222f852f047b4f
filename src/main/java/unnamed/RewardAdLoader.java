package unnamed;

import android.content.Context;

import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.FullScreenAdConfig;
import org.galvalor.stark.openapi.RewardVideoAd;

/**
 * Loader for rewarded video ads. setRewardAd must be called before buildAd, or buildAd throws a
 * NullPointerException.
 */
public class RewardAdLoader extends AbstractAdLoader<FullScreenAdConfig, RewardVideoAd> {
  private RewardVideoAd rewardAd;

  public RewardAdLoader(Context context, String sourceId, String
      tag, FullScreenAdConfig option) {
    super(context, sourceId, tag, option);
  }

  /**
   * Rewarded ads take no options into the source config.
   */
  @Override
  public void onLoadConfig(SourceConfig sourceConfig) {

  }

  @Override
  public AbstractSequenceLoader createLoader(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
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
  public RewardVideoAd wrapAd(AdWrapper ad) {
    rewardAd.setBaseRewardAd(ad.rewardAd);
    return rewardAd;
  }

  public void setRewardAd(RewardVideoAd rewardAd) {
    this.rewardAd = rewardAd;
  }

  static class RewardCreator extends AbstractSequenceLoader<FullScreenAdConfig> {
    public RewardCreator(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    @Override public AbstractParallelLoader<FullScreenAdConfig> createLoader(Context context,
        SourceConfig sourceConfig, FullScreenAdConfig option) {
      return new RewardAdapter(context, option, sourceConfig);
    }
  }

  static class RewardAdapter extends AbstractParallelLoader<FullScreenAdConfig> {

    public RewardAdapter(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    /**
     * Rewarded ads are kept in InterstitialAdCache.
     */
    @Override public AdCache<AdWrapper> getCache() {
      return InterstitialAdCache.getInstance();
    }

    public AdType tryLoadCache() {
      return AdType.TYPE_REWARD;
    }

    /**
     * Unlike the native adapter, this leaves allowRequest, isCached, layoutType and adChoice at
     * their defaults.
     */
    @Override public AdRequestParams createAdapter(SourceConfig sourceConfig, AdEntry staticAd) {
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

      nativeAd.sourcePlacementId = staticAd.getAdPid();
      nativeAd.weight = staticAd.getWeight();
      nativeAd.timeout = staticAd.getTtl();
      nativeAd.strategyId = staticAd.getSourceName();
      nativeAd.sourceKey = staticAd.getSourceKey();

      nativeAd.adType = tryLoadCache();
      nativeAd.requestCount = staticAd.getMaxCount();
      nativeAd.retryCount = staticAd.getShowCount();
      nativeAd.priority = staticAd.getWeight();

      nativeAd.cacheDuration = StarkConfig.getCacheDuration(staticAd.getSourceKey());
      return nativeAd;
    }
  }
}
