/*
 * Public rewarded-video handle that pairs a RewardAdLoader, which owns loading, cancellation and
 * the load listener, with the BaseRewardAd the loader supplies through setBaseRewardAd. Queries go
 * to that ad and fall back to fixed values before it is set: false for loaded and clicked, true
 * for destroyed, displayed and expired, empty strings and -1 weight. Unlike InterstitialWrapperAd,
 * isAdClicked falls back to false.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

import org.galvalor.stark.core.AdListener;
import org.galvalor.stark.core.BaseAd;

import unnamed.BaseRewardAd;
import unnamed.RewardAdLoader;

/**
 * Public rewarded video handle; the loader sets the resolved ad through setBaseRewardAd.
 */
public class RewardVideoAd extends BaseAd {
  private BaseRewardAd rewardAd;
  private RewardAdLoader loaderMgr;

  public void setAdListener(AdListener listener) {
    // The cast selects the RewardVideoAdListener overload, so this does not recurse; other
    // listener types throw ClassCastException.
    setAdListener((RewardVideoAdListener) listener);
  }

  /**
   * The context is accepted but not stored; Builder.build is the only way in.
   */
  private RewardVideoAd(Context context, RewardAdLoader loaderMgr) {
    this.loaderMgr = loaderMgr;
    // Gives the loader this handle so it can later hand over the loaded ad.
    this.loaderMgr.setRewardAd(this);
  }

  public void setRewardAdEventListener(RewardVideoEventListener eventListener) {
    // A listener set before the ad arrives is dropped, not kept for later.
    if (rewardAd != null)
      rewardAd.setEventListener(eventListener);
  }

  public void load() {
    loaderMgr.load();
  }

  public void setAdListener(RewardVideoAdListener adListener) {
    this.loaderMgr.setAdListener(adListener);
  }

  public boolean isLoading() {
    return loaderMgr.isLoading();
  }

  public void destroy() {
    // The loader is cancelled before the ad is destroyed. The reference stays, so isDestroyed then
    // reports the ad's own state.
    loaderMgr.cancel();
    if (rewardAd != null) {
      rewardAd.destroy();
    }
  }

  public void stopLoader() {
    // Leaves any loaded ad usable.
    loaderMgr.cancel();
  }

  public boolean isAdLoaded() {
    return rewardAd != null ? rewardAd.isAdLoaded() : false;
  }

  public boolean isAdClicked() {
    return rewardAd != null ? rewardAd.isClicked() : false;
  }

  public boolean isDestroyed() {
    return rewardAd != null ? rewardAd.isDestroyed() : true;
  }

  public boolean isDisplayed() {
    return rewardAd != null ? rewardAd.isDisplayed() : true;
  }

  public void show() {
    if (rewardAd != null) {
      rewardAd.show();
    }
  }

  public String getSourceTag() {
    // Reads public fields of the ad directly.
    return rewardAd != null ? rewardAd.sourceTag : "";
  }

  public String getSampleClassName() {
    return rewardAd != null ? rewardAd.sampleClassName : "";
  }

  public int getWeight() {
    return rewardAd != null ? rewardAd.weight : -1;
  }

  public String getPlacementId() {
    return rewardAd != null ? rewardAd.placementId : "";
  }

  public String getUnitId() {
    return rewardAd != null ? rewardAd.getUnitId() : "";
  }

  public void setBaseRewardAd(BaseRewardAd ad) {
    // Accepts null, which sends every query back to its fallback value.
    rewardAd = ad;
  }

  @Override
  public boolean isExpired() {
    return rewardAd != null ? rewardAd.isExpired() : true;
  }

  public static class Builder {
    private Context context;
    private String placementId;
    private String unitId;
    public FullScreenAdConfig config;

    public Builder(Context context,
                   String placementId,
                   String unitId) {
      this.context = context;
      this.placementId = placementId;
      this.unitId = unitId;
      // Default config: not cached, timeout and interval 0, autoPlay true, tags null.
      config = new FullScreenAdConfig.Builder().build();
    }

    public Builder setRewardConfig(FullScreenAdConfig config) {
      this.config = config;
      return this;
    }

    public RewardVideoAd build() {
      // Each build makes a new loader, so handles never share loading state.
      return new RewardVideoAd(context,
              new RewardAdLoader(context, placementId, unitId, config));
    }
  }
}
