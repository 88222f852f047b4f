package org.galvalor.stark.chartboost.adapter;

import unnamed.BaseInterstitialAd;
import unnamed.BaseRewardAd;

/**
 * Static slots read by the Chartboost delegate callbacks. Each show call overwrites its slot, and
 * nothing here ever clears it.
 */
public class ChartBoostAdHolder {

    // 当前正在展示的广告，供Chartboost回调使用
    public static BaseRewardAd rewardedAd;
    public static BaseInterstitialAd interstitialAd;
}
