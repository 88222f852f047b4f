// Stand-in for the Vungle SDK (6.x "warren" API): the static entry point. It initialises with an app id, loads
// and plays placements and keeps the consent status, posting every callback on the main looper.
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

    /** Stand-in only: the next play reports a click on the ad's call to action. Resets itself. */
    public static volatile boolean clickNextShow;

    private static volatile boolean initialized;
    private static volatile String appId;
    private static volatile Consent consent;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(final String id, Context context, final InitCallback callback) {
        post(() -> {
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
            return;
        }
        final boolean click = clickNextShow;
        clickNextShow = false;
        post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, click);
        });
    }

    public static void updateConsentStatus(Consent status, String version) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
