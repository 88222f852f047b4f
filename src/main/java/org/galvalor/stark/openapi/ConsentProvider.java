/*
 * Caches the consent flag in a static Boolean backed by private SharedPreferences. init reads the
 * flag, and setConsent updates both the cache and storage. isConsentEnabled loads the flag lazily
 * through ContextHolder when no init has run.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import org.galvalor.stark.core.ContextHolder;

/**
 * The user's GDPR consent for personalised ads, kept in SharedPreferences; every adapter reads it
 * through isConsentEnabled.
 */
public class ConsentProvider {
    private static final String PREFS = "stark_consent";
    private static final String KEY = "consent";
    /**
     * null means the flag has not been read yet. isConsentEnabled reports no consent while it
     * stays null.
     */
    private static Boolean consent;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // A missing stored value reads as false, so consent is off until setConsent grants it.
        consent = prefs(context).getBoolean(KEY, false);
    }

    public static void setConsent(Context context, boolean granted) {
        consent = granted;
        prefs(context).edit().putBoolean(KEY, granted).apply();
    }

    public static boolean isConsentEnabled() {
        if (consent == null && ContextHolder.getContext() != null) {
            init(ContextHolder.getContext());
        }
        return consent != null && consent;
    }
}
