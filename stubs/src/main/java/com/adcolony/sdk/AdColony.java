// Stand-in for the AdColony SDK: the static entry point (configure, interstitial requests, the global reward
// listener). Callbacks are posted on the main looper; a request for an empty zone or one starting with "nofill" is
// not filled. The user's tap on the ad showing and its close are the static clickShowing() and
// closeShowing(watchedToEnd) that a test calls (the reward listener hears before the close whether the ad was watched
// to the end).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    private static volatile String appId;
    private static volatile AdColonyRewardListener rewardListener;
    static volatile AdColonyInterstitial showing;

    /**
     * Only the app id is kept; the options and zone ids are ignored here, while AdColony applies
     * them.
     */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String id, String... zoneIds) {
        appId = id;
        return true;
    }

    /** Stand-in only: the app id of the last configure. */
    public static String getAppId() {
        return appId;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        post(() -> {
            if (zoneId == null || zoneId.isEmpty() || zoneId.startsWith("nofill")) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    /** Stand-in only: the user taps the ad showing. */
    public static void clickShowing() {
        final AdColonyInterstitial ad = showing;
        if (ad != null) {
            post(() -> ad.listener.onClicked(ad));
        }
    }

    /** Stand-in only: the user closes the ad showing, watched to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final AdColonyInterstitial ad = showing;
        final AdColonyRewardListener l = rewardListener;
        showing = null;
        if (ad == null) {
            return;
        }
        post(() -> {
            if (l != null) {
                l.onReward(new AdColonyReward(watchedToEnd));
            }
            ad.listener.onClosed(ad);
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
