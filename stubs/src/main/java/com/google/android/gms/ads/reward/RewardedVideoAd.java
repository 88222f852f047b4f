// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: loads per AdRequest's rule (no fill, code 3, for
// an empty ad unit id or one starting with "nofill"); show() opens the video; the user's tap and close are the
// static clickShowing() and closeShowing(watchedToEnd) that a test calls, and a video watched to the end
// reports its reward before it closes. Callbacks run on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private static RewardedVideoAd showing;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdRequest.answer(adUnitId, new AdListener() {
            @Override public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override public void onAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }, new Runnable() {
            @Override public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = this;
        post(new Runnable() {
            @Override public void run() {
                listener.onRewardedVideoAdOpened();
            }
        });
    }

    /** The user taps the video on screen: the landing page opens outside the app. */
    public static void clickShowing() {
        final RewardedVideoAd ad = showing;
        if (ad != null) {
            post(new Runnable() {
                @Override public void run() {
                    ad.listener.onRewardedVideoAdLeftApplication();
                }
            });
        }
    }

    /** The user closes the video on screen, after watching it to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final RewardedVideoAd ad = showing;
        showing = null;
        if (ad != null) {
            post(new Runnable() {
                @Override public void run() {
                    if (watchedToEnd) {
                        ad.listener.onRewarded(new RewardItem() {
                        });
                    }
                    ad.listener.onRewardedVideoAdClosed();
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
