// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (rewarded video): preload loads through
// AppLovinAdService's rule; show() displays the ad and starts its video; the user's tap and close are the
// static clickShowing() and closeShowing(watchedToEnd) that a test calls: closing ends the video (the reward
// is verified when it was watched to the end) and hides the ad. Callbacks run on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public final class AppLovinIncentivizedInterstitial {
    private static AppLovinIncentivizedInterstitial showing;

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;
    private AppLovinAd shownAd;
    private AppLovinAdRewardListener rewardListener;
    private AppLovinAdVideoPlaybackListener videoListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.adReceived(loaded);
                }
            }

            @Override public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        if (ad == null) {
            return;
        }
        this.rewardListener = rewardListener;
        this.videoListener = videoListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
        shownAd = ad;
        ad = null;
        showing = this;
        post(new Runnable() {
            @Override public void run() {
                AppLovinIncentivizedInterstitial.this.displayListener.adDisplayed(shownAd);
                AppLovinIncentivizedInterstitial.this.videoListener.videoPlaybackBegan(shownAd);
            }
        });
    }

    public void dismiss() {
        if (showing == this) {
            showing = null;
            post(new Runnable() {
                @Override public void run() {
                    displayListener.adHidden(shownAd);
                }
            });
        }
    }

    /** The user taps the ad on screen. */
    public static void clickShowing() {
        final AppLovinIncentivizedInterstitial shown = showing;
        if (shown != null) {
            post(new Runnable() {
                @Override public void run() {
                    shown.clickListener.adClicked(shown.shownAd);
                }
            });
        }
    }

    /** The user closes the ad on screen, after watching its video to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final AppLovinIncentivizedInterstitial shown = showing;
        showing = null;
        if (shown != null) {
            post(new Runnable() {
                @Override public void run() {
                    // The percent viewed is fixed at 100 or 0 here, whereas the SDK reports how
                    // much of the video actually played.
                    shown.videoListener.videoPlaybackEnded(shown.shownAd, watchedToEnd ? 100 : 0, watchedToEnd);
                    if (watchedToEnd) {
                        // The reward response is always an empty map in this stub, whereas the SDK
                        // passes on the server's reward response.
                        shown.rewardListener.userRewardVerified(shown.shownAd, Collections.<String, String>emptyMap());
                    }
                    shown.displayListener.adHidden(shown.shownAd);
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
