// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: a full-screen ad like the stand-in InterstitialAd,
// which it plays (no fill, code 3, for an empty ad unit id or one starting with "nofill"); the user's tap and close
// are the static clickShowing() and closeShowing(watchedToEnd) that a test calls, and a video watched to the end
// reports its reward before it closes. Callbacks run on the main looper.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class RewardedVideoAd {
    private static volatile boolean watchedToEnd;

    private final InterstitialAd video = new InterstitialAd(null);
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        video.setAdUnitId(adUnitId);
        video.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override public void onAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override public void onAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override public void onAdLeftApplication() {
                listener.onRewardedVideoAdLeftApplication();
            }

            @Override public void onAdClosed() {
                if (watchedToEnd) {
                    listener.onRewarded(new RewardItem() {
                    });
                }
                listener.onRewardedVideoAdClosed();
            }
        });
        video.loadAd(request);
    }

    public boolean isLoaded() {
        return video.isLoaded();
    }

    public void show() {
        video.show();
    }

    /** The user taps the video on screen: the landing page opens outside the app. */
    public static void clickShowing() {
        InterstitialAd.clickShowing();
    }

    /** The user closes the video on screen, after watching it to the end or not. */
    public static void closeShowing(boolean watchedToEnd) {
        RewardedVideoAd.watchedToEnd = watchedToEnd;
        InterstitialAd.closeShowing();
    }
}
