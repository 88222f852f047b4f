// Stand-in for the AdColony SDK: the static entry point (configure, interstitial requests, the global reward
// listener). Callbacks are posted on the main looper; a request for an empty zone or one starting with "nofill" is
// not filled.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    /** Stand-in only: the next show reports a click (the user tapping the ad) before it closes. Resets itself. */
    public static volatile boolean clickNextShow;

    private static volatile String appId;
    private static volatile AdColonyAppOptions appOptions;
    private static volatile AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String id, String... zoneIds) {
        appId = id;
        appOptions = options;
        return true;
    }

    /** Stand-in only: the app id of the last configure. */
    public static String getAppId() {
        return appId;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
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

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
