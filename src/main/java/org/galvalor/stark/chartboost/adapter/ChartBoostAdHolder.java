/*
 * Routes Chartboost callbacks, which the SDK sends to one global delegate, to the ad that owns
 * each location. Before caching, the interstitial and rewarded adapters each put their own
 * delegate into interstitials or rewardedVideos under the placement id, then install delegate as
 * the SDK's delegate. Each callback looks up its location in the map for its kind. show() stores
 * the ad being displayed in interstitialAd or rewardedAd, and the per-ad delegates send display,
 * click, dismiss and reward events to that stored ad.
 */
package org.galvalor.stark.chartboost.adapter;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseInterstitialAd;
import unnamed.BaseRewardAd;

public class ChartBoostAdHolder {

    // 当前正在展示的广告，供Chartboost回调使用
    public static BaseRewardAd rewardedAd;
    /**
     * Both fields are replaced on each show and are never reset to null by these adapters.
     */
    public static BaseInterstitialAd interstitialAd;

    /** The delegate of the ad loaded last for each location, per kind. */
    static final Map<String, ChartboostDelegate> interstitials =
            Collections.synchronizedMap(new HashMap<String, ChartboostDelegate>());
    static final Map<String, ChartboostDelegate> rewardedVideos =
            Collections.synchronizedMap(new HashMap<String, ChartboostDelegate>());
    /**
     * Fallback for locations with no registered delegate; it overrides no callback, so such events
     * reach no ad.
     */
    private static final ChartboostDelegate NONE = new ChartboostDelegate() {
    };

    /**
     * Lookup uses the exact location string; an unknown location yields NONE rather than null, so
     * the router needs no null checks.
     */
    private static ChartboostDelegate interstitial(String location) {
        ChartboostDelegate d = interstitials.get(location);
        return d != null ? d : NONE;
    }

    private static ChartboostDelegate rewarded(String location) {
        ChartboostDelegate d = rewardedVideos.get(location);
        return d != null ? d : NONE;
    }

    /**
     * The one global delegate both adapters set: it hands each callback to the delegate of the
     * interstitial or rewarded video loaded for its location.
     */
    static final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            // Example: a cache event for location "A", with a delegate registered under "A", runs
            // that ad's didCacheInterstitial, which calls its notifyAdLoaded.
            interstitial(location).didCacheInterstitial(location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            interstitial(location).didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            interstitial(location).didDisplayInterstitial(location);
        }

        @Override
        public void didClickInterstitial(String location) {
            interstitial(location).didClickInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            interstitial(location).didCloseInterstitial(location);
        }

        @Override
        public void didDismissInterstitial(String location) {
            interstitial(location).didDismissInterstitial(location);
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            rewarded(location).didCacheRewardedVideo(location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            rewarded(location).didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            rewarded(location).didDisplayRewardedVideo(location);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            rewarded(location).didClickRewardedVideo(location);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            rewarded(location).didCompleteRewardedVideo(location, reward);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            rewarded(location).didCloseRewardedVideo(location);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            rewarded(location).didDismissRewardedVideo(location);
        }
    };
}
