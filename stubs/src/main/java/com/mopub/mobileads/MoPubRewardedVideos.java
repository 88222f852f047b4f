// Stand-in for the MoPub SDK: rewarded videos by ad unit, reported to one global listener on the main looper. A load
// succeeds or fails with NO_FILL; a show reports started; the user's tap and close are the static clickShowing() and
// closeShowing(watchedToEnd) that a test calls (a video watched to the end completes, with its reward, before it
// closes).
package com.mopub.mobileads;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static volatile MoPubRewardedVideoListener listener;
    private static volatile String showing;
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
        if (available) {
            showing = adUnitId;
        }
        MoPub.post(() -> {
            MoPubRewardedVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (available) {
                l.onRewardedVideoStarted(adUnitId);
            } else {
                l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            }
        });
    }

    /** Stand-in only: the user taps the video showing. */
    public static void clickShowing() {
        final String adUnitId = showing;
        MoPubRewardedVideoListener l = listener;
        if (adUnitId != null && l != null) {
            MoPub.post(() -> l.onRewardedVideoClicked(adUnitId));
        }
    }

    /** Stand-in only: the user closes the video showing, watched to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final String adUnitId = showing;
        showing = null;
        MoPubRewardedVideoListener l = listener;
        if (adUnitId == null || l == null) {
            return;
        }
        MoPub.post(() -> {
            if (watchedToEnd) {
                l.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            }
            l.onRewardedVideoClosed(adUnitId);
        });
    }
}
