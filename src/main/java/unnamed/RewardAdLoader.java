/*
 * Loads rewarded video ads through a sequence loader that builds parallel loaders, which read from
 * RewardAdCache and create RewardRequestParams for each source. wrapAd moves the wrapper's reward
 * ad into the RewardVideoAd given through setRewardAd and returns that same object. No image
 * preload happens here, so delivery is handled wholly by the base class.
 */
package unnamed;

import android.content.Context;

import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.FullScreenAdConfig;
import org.galvalor.stark.openapi.RewardVideoAd;

public class RewardAdLoader extends AbstractAdLoader<FullScreenAdConfig, RewardVideoAd> {
  private RewardVideoAd rewardAd;

  public RewardAdLoader(Context context, String sourceId, String
      tag, FullScreenAdConfig option) {
    super(context, sourceId, tag, option);
  }

  /**
   * Leaves sourceConfig untouched, so interactive and clickable keep their false defaults in every
   * request.
   */
  @Override
  public void onLoadConfig(SourceConfig sourceConfig) {

  }

  @Override
  public AbstractSequenceLoader createLoader(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
    return new RewardSequenceLoader(context, option, sourceConfig);
  }

  @Override public AdType getAdType() {
    return AdType.TYPE_REWARD;
  }

  @Override
  public RewardVideoAd wrapAd(AdWrapper ad) {
    // Requires setRewardAd to have run first; while the field is null this line throws
    // NullPointerException.
    rewardAd.setBaseRewardAd(ad.rewardAd);
    return rewardAd;
  }

  /**
   * Each wrapAd call fills this one instance, replacing its previous reward ad.
   */
  public void setRewardAd(RewardVideoAd rewardAd) {
    this.rewardAd = rewardAd;
  }

  static class RewardSequenceLoader extends AbstractSequenceLoader<FullScreenAdConfig> {
    public RewardSequenceLoader(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    @Override public AbstractParallelLoader<FullScreenAdConfig> createLoader(Context context,
        SourceConfig sourceConfig, FullScreenAdConfig option) {
      // The sequence loader calls this for each parallel loader it needs; every one of them uses
      // the reward cache and request type.
      return new RewardParallelLoader(context, option, sourceConfig);
    }
  }

  static class RewardParallelLoader extends AbstractParallelLoader<FullScreenAdConfig> {

    public RewardParallelLoader(Context context, FullScreenAdConfig option, SourceConfig sourceConfig) {
      super(context, option, sourceConfig);
    }

    /**
     * Rewarded ads are kept in RewardAdCache.
     */
    @Override public AdCache<AdWrapper> getCache() {
      return RewardAdCache.getInstance();
    }

    public AdType getAdType() {
      return AdType.TYPE_REWARD;
    }

    /**
     * Unlike the native parallel loader, this leaves allowRequest, isCached, layoutType and adChoice at
     * their defaults.
     */
    @Override public AdRequestParams createRequest(SourceConfig sourceConfig, AdEntry source) {
      RewardRequestParams request = new RewardRequestParams();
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
      // The source weight is used as both weight and priority.
      request.priority = source.getWeight();

      // The cache duration depends on the source key, so sources in one unit may keep ads for
      // different lengths of time.
      request.cacheDuration = StarkConfig.getCacheDuration(source.getSourceKey());
      return request;
    }
  }
}
