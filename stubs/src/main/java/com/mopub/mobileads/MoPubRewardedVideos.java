// Stand-in for the MoPub SDK: rewarded videos by ad unit, reported to one global listener on the main looper. A load
// succeeds or fails with NO_FILL; a show reports started, completed (the reward) and closed.
package com.mopub.mobileads;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    /** Stand-in only: the next show reports a click (the user tapping the ad) before it closes. Resets itself. */
    public static volatile boolean clickNextShow;

    private static volatile MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        MoPub.post(() -> {
            MoPubRewardedVideoListener l = listener;
            if (MoPub.noFill(adUnitId)) {
                if (l != null) {
                    l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                }
            } else {
                loaded.add(adUnitId);
                if (l != null) {
                    l.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        final boolean available = loaded.remove(adUnitId);
        final boolean click = available && clickNextShow;
        if (available) {
            clickNextShow = false;
        }
        MoPub.post(() -> {
            MoPubRewardedVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (!available) {
                l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                return;
            }
            l.onRewardedVideoStarted(adUnitId);
            l.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            if (click) {
                l.onRewardedVideoClicked(adUnitId);
            }
            l.onRewardedVideoClosed(adUnitId);
        });
    }
}
