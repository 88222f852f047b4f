// Stand-in for the Chartboost SDK: the static entry point. It caches interstitials and rewarded videos by
// location and reports to the one global delegate, posting every callback on the main looper. A show displays the
// ad; the user's tap and close are the static clickShowing() and closeShowing(watchedToEnd) that a test calls (a
// rewarded video watched to the end completes, with its reward, before it closes).
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static volatile String appId;
    private static volatile ChartboostDelegate delegate;
    private static final Set<String> interstitials = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> rewardedVideos = Collections.synchronizedSet(new HashSet<String>());
    private static volatile String showing;
    private static volatile boolean showingRewarded;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    /** Stand-in only: the app id the SDK was started with. */
    public static String getAppId() {
        return appId;
    }

    /**
     * These are empty here, while Chartboost uses them to follow the activity lifecycle.
     */
    public static void setActivityCallbacks(boolean enabled) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void cacheInterstitial(final String location) {
        // The delegate is called without a null check, so one must be set first; Chartboost runs
        // without a delegate.
        post(() -> {
            if (noFill(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (interstitials.remove(location)) {
            show(location, false);
        }
    }

    public static void cacheRewardedVideo(final String location) {
        post(() -> {
            if (noFill(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (rewardedVideos.remove(location)) {
            show(location, true);
        }
    }

    private static void show(final String location, final boolean rewarded) {
        showing = location;
        showingRewarded = rewarded;
        post(() -> {
            if (rewarded) {
                delegate.didDisplayRewardedVideo(location);
            } else {
                delegate.didDisplayInterstitial(location);
            }
        });
    }

    /** Stand-in only: the user taps the ad showing. */
    public static void clickShowing() {
        final String location = showing;
        final boolean rewarded = showingRewarded;
        if (location == null) {
            return;
        }
        post(() -> {
            if (rewarded) {
                delegate.didClickRewardedVideo(location);
            } else {
                delegate.didClickInterstitial(location);
            }
        });
    }

    /** Stand-in only: the user closes the ad showing; a rewarded video watched to the end completes first. */
    public static void closeShowing(final boolean watchedToEnd) {
        final String location = showing;
        final boolean rewarded = showingRewarded;
        showing = null;
        if (location == null) {
            return;
        }
        post(() -> {
            if (rewarded) {
                if (watchedToEnd) {
                    // The reward is always 1 here; Chartboost passes the configured reward amount.
                    delegate.didCompleteRewardedVideo(location, 1);
                }
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            } else {
                delegate.didCloseInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }

    // No fill for an empty location or one starting with "nofill".
    private static boolean noFill(String location) {
        return location == null || location.isEmpty() || location.startsWith("nofill");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
