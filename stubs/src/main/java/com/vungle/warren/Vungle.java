// Stand-in for the Vungle SDK (6.x "warren" API): the static entry point. It initialises with an app id, loads
// and plays placements (the consent status it is given changes nothing), posting every callback on the main looper. A play starts the
// ad; the user's tap and close are the static clickShowing() and closeShowing(watchedToEnd) that a test calls: the
// close ends the ad, telling whether it was watched to the end and whether its call to action was tapped.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Vungle {

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    private static volatile boolean initialized;
    private static volatile String appId;
    private static volatile String showing;
    private static volatile PlayAdCallback showingCallback;
    private static volatile boolean showingClicked;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(final String id, Context context, final InitCallback callback) {
        post(() -> {
            // An empty app id is refused.
            if (id == null || id.isEmpty()) {
                callback.onError(new VungleException(VungleException.INVALID_APP_ID));
                return;
            }
            appId = id;
            initialized = true;
            callback.onSuccess();
        });
    }

    /** Stand-in only: the app id the SDK was initialised with. */
    public static String getAppId() {
        return appId;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        // Loads work before init here; Vungle fails them with an error when it is not initialised.
        post(() -> {
            // No fill for an empty placement id or one starting with "nofill".
            if (placementId == null || placementId.isEmpty() || placementId.startsWith("nofill")) {
                callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            // An unloaded placement is dropped silently here; Vungle reports it through the
            // callback's onError.
            return;
        }
        showing = placementId;
        showingCallback = callback;
        showingClicked = false;
        post(() -> callback.onAdStart(placementId));
    }

    /** Stand-in only: the user taps the call to action of the ad playing (reported when it ends). */
    public static void clickShowing() {
        showingClicked = showing != null;
    }

    /** Stand-in only: the user closes the ad playing, watched to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final String placementId = showing;
        final PlayAdCallback callback = showingCallback;
        final boolean clicked = showingClicked;
        showing = null;
        if (placementId != null) {
            post(() -> callback.onAdEnd(placementId, watchedToEnd, clicked));
        }
    }

    public static void updateConsentStatus(Consent status, String version) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
