// Stand-in for the Unity Ads 3.x SDK's UnityAds: one global listener; initialize succeeds and then announces
// ready each placement named by setPlacements (the game's dashboard); once initialised a placement is ready
// unless its id is empty or starts with "nofill" (no fill). show() starts the ad; the user's tap and close are
// the static clickShowing() and closeShowing(completed) that a test calls. Callbacks run on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
    public enum PlacementState { READY, NOT_AVAILABLE, NO_FILL }

    /**
     * This stub has no ERROR state, unlike Unity Ads, whose FinishState also has ERROR.
     */
    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    private static final Set<String> placements = new LinkedHashSet<>();
    private static volatile boolean initialized;
    private static volatile IUnityAdsListener listener;
    private static String showing;

    private UnityAds() {
    }

    /** The placements the game's Unity dashboard holds: initialize announces each fillable one ready. */
    public static void setPlacements(String... placementIds) {
        placements.clear();
        placements.addAll(Arrays.asList(placementIds));
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener initListener) {
        if (initListener != null) {
            listener = initListener;
        }
        initialized = true;
        for (final String placementId : placements) {
            if (fills(placementId)) {
                post(new Runnable() {
                    @Override public void run() {
                        IUnityAdsListener l = listener;
                        if (l != null) {
                            // Only readiness is announced; placement state changes never reach an
                            // extended listener, unlike Unity Ads.
                            l.onUnityAdsReady(placementId);
                        }
                    }
                });
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        // Only initialisation is checked here; Unity Ads reports whether the default placement is
        // ready.
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && fills(placementId);
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        return fills(placementId) ? PlacementState.READY : PlacementState.NO_FILL;
    }

    public static void setListener(IUnityAdsListener newListener) {
        listener = newListener;
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override public void run() {
                    IUnityAdsListener l = listener;
                    if (l != null) {
                        l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                    }
                }
            });
            return;
        }
        showing = placementId;
        post(new Runnable() {
            @Override public void run() {
                IUnityAdsListener l = listener;
                if (l != null) {
                    l.onUnityAdsStart(placementId);
                }
            }
        });
    }

    /** The user taps the ad on screen. */
    public static void clickShowing() {
        final String placementId = showing;
        if (placementId != null) {
            post(new Runnable() {
                @Override public void run() {
                    IUnityAdsListener l = listener;
                    if (l instanceof IUnityAdsExtendedListener) {
                        ((IUnityAdsExtendedListener) l).onUnityAdsClick(placementId);
                    }
                }
            });
        }
    }

    /** The user closes the ad on screen, after watching it to the end (completed) or skipping it. */
    public static void closeShowing(final boolean completed) {
        final String placementId = showing;
        showing = null;
        if (placementId != null) {
            post(new Runnable() {
                @Override public void run() {
                    IUnityAdsListener l = listener;
                    if (l != null) {
                        l.onUnityAdsFinish(placementId, completed ? FinishState.COMPLETED : FinishState.SKIPPED);
                    }
                }
            });
        }
    }

    private static boolean fills(String placementId) {
        return placementId != null && !placementId.isEmpty() && !placementId.startsWith("nofill");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
