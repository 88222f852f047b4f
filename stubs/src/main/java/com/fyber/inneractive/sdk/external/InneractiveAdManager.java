// Stand-in for the Fyber (Inneractive) SDK's InneractiveAdManager: initialising needs no set-up here and
// succeeds at once; keeps the GDPR consent, which a
// test reads back.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public final class InneractiveAdManager {
    private static volatile boolean initialized;
    private static volatile boolean gdprConsent;

    private InneractiveAdManager() {
    }

    public static void initialize(Context context, String appId) {
        initialized = true;
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static boolean getGdprConsent() {
        return gdprConsent;
    }
}
