// Stand-in for the Google Mobile Ads SDK's MobileAds: the stand-in ads need no set-up, so initialising
// succeeds at once; each rewarded video instance asked for is a new stand-in RewardedVideoAd.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    /**
     * A new object on every call here; the real SDK returns one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
