/*
 * Builds the ad implementation that matches the ad type currently held in GameAdSettings. Both
 * methods read the type on every call and return a new instance, so a manager that calls again
 * after the type changes gets the matching implementation. Types 1, 2 and 3 map to three separate
 * implementations. Any other value yields null, and the managers guard every delegate call against
 * that.
 */
package org.galvalor.stark.game.manager;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.InterstitialAdBase;
import org.galvalor.stark.game.base.RewardAdBase;
import org.galvalor.stark.game.bridge.GameInterstitialAd;
import org.galvalor.stark.game.bridge.GameRewardAd;
import org.galvalor.stark.game.bridge.IronSourceInterstitialAdapter;
import org.galvalor.stark.game.bridge.IronSourceRewardedAdapter;
import org.galvalor.stark.game.bridge.MoPubInterstitialAdapter;
import org.galvalor.stark.game.bridge.MoPubRewardedAdapter;

/**
 * 根据广告SDK策略创建广告实现
 */
public class AdFactory {

    public static RewardAdBase createRewardAd() {
        RewardAdBase rewardAdBase = null;
        // Example: type 2 returns a new rewarded adapter, while type 4 matches no case and the
        // method returns null because there is no default branch.
        switch (GameAdSettings.getInstance().getAdType()) {
            case 1:
                rewardAdBase = new GameRewardAd();
                break;
            case 2:
                rewardAdBase = new IronSourceRewardedAdapter();
                break;
            case 3:
                rewardAdBase = new MoPubRewardedAdapter();
                break;
        }
        return rewardAdBase;
    }

    public static InterstitialAdBase createInterstitialAd() {
        InterstitialAdBase interstitialAdBase = null;
        // Same mapping as createRewardAd; when no type matches, the interstitial manager gets null
        // and only schedules a retry.
        switch (GameAdSettings.getInstance().getAdType()) {
            case 1:
                interstitialAdBase = new GameInterstitialAd();
                break;
            case 2:
                interstitialAdBase = new IronSourceInterstitialAdapter();
                break;
            case 3:
                interstitialAdBase = new MoPubInterstitialAdapter();
                break;
        }
        return interstitialAdBase;
    }

}
