// Stand-in for the Audience Network SDK's AudienceNetworkAds: initialising needs no set-up here and succeeds
// at once. Also holds the stand-in's load rule: a placement fills unless its id is empty or starts with
// "nofill", and a loaded ad is valid for an hour.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class AudienceNetworkAds {
    private static final long AD_LIFETIME_MILLIS = 60 * 60 * 1000L;

    private AudienceNetworkAds() {
    }

    /**
     * Does nothing here, while the SDK sets itself up at this call.
     */
    public static void initialize(Context context) {
    }

    static boolean fills(String placementId) {
        return placementId != null && !placementId.isEmpty() && !placementId.startsWith("nofill");
    }

    /** Whether an ad loaded at loadedAt (SystemClock.elapsedRealtime()) has outlived its lifetime. */
    static boolean expired(long loadedAt) {
        return SystemClock.elapsedRealtime() - loadedAt > AD_LIFETIME_MILLIS;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
