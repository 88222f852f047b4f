package org.galvalor.stark.unity.adapter;

import unnamed.BaseInterstitialAd;
import unnamed.BaseRewardAd;

// Ads currently being shown, used by the Unity listener callbacks.
public class CurrentAds {
  /**
   * Holds the last ad passed to show(). It is static, so a later show overwrites it.
   */
  public static BaseRewardAd rewardAd;
  public static BaseInterstitialAd interstitialAd;
}
