package org.galvalor.stark.openapi;

import android.content.Context;

import org.galvalor.stark.core.AdListener;
import org.galvalor.stark.core.BaseAd;

import unnamed.BaseRewardAd;
import unnamed.RewardAdLoader;

/**
 * Public rewarded video handle; the loader sets the resolved ad through setBaseStaticRewardAd.
 */
public class RewardVideoAd extends BaseAd {
  private BaseRewardAd staticRewardAd;
  private RewardAdLoader loaderMgr;

  public void setAdListener(AdListener listener) {
    // Throws ClassCastException unless the listener is a RewardVideoAdListener.
    setAdListener((RewardVideoAdListener) listener);
  }

  private RewardVideoAd(Context context, RewardAdLoader loaderMgr) {
    this.loaderMgr = loaderMgr;
    this.loaderMgr.setRewardAd(this);
  }

  public void setRewardAdEventListener(RewardVideoEventListener eventListener) {
    // Ignored until an ad has been set.
    if (staticRewardAd != null)
      staticRewardAd.setEventListener(eventListener);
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
    // Cancel before destroy so no late result comes back for a destroyed ad.
    loaderMgr.cancel();
    if (staticRewardAd != null) {
      staticRewardAd.destroy();
    }
  }

  public void stopLoader() {
    loaderMgr.cancel();
  }

  public boolean isAdLoaded() {
    return staticRewardAd != null ? staticRewardAd.isAdLoaded() : false;
  }

  public boolean isAdClicked() {
    // Unlike the interstitial wrapper, clicked is false when no ad is set; destroyed and displayed
    // read true.
    return staticRewardAd != null ? staticRewardAd.isClicked() : false;
  }

  public boolean isDestryed() {
    return staticRewardAd != null ? staticRewardAd.isDestroyed() : true;
  }

  public boolean isDisplayed() {
    return staticRewardAd != null ? staticRewardAd.isDisplayed() : true;
  }

  public void show() {
    if (staticRewardAd != null) {
      staticRewardAd.show();
    }
  }

  public String getSourceTag() {
    // With no ad, strings return "" and weight returns -1.
    return staticRewardAd != null ? staticRewardAd.sourceTag : "";
  }

  public String getSampleClassName() {
    return staticRewardAd != null ? staticRewardAd.sampleClassName : "";
  }

  public int getWeight() {
    return staticRewardAd != null ? staticRewardAd.weight : -1;
  }

  public String getPlacementId() {
    return staticRewardAd != null ? staticRewardAd.placementId : "";
  }

  public String getUnitId() {
    return staticRewardAd != null ? staticRewardAd.getUnitId() : "";
  }

  public void setBaseStaticRewardAd(BaseRewardAd baseStaticRewardAd) {
    staticRewardAd = baseStaticRewardAd;
  }

  @Override
  public boolean isExpired() {
    return staticRewardAd != null ? staticRewardAd.isExpired() : true;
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
      // Default reward config unless setRewardConfig replaces it.
      config = new FullScreenAdConfig.Builder().build();
    }

    public Builder setRewardConfig(FullScreenAdConfig config) {
      this.config = config;
      return this;
    }

    public RewardVideoAd build() {
      return new RewardVideoAd(context,
              new RewardAdLoader(context, placementId, unitId, config));
    }
  }
}
