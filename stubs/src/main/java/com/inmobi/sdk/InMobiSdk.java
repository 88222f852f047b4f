// Stand-in for the InMobi SDK (7.x): the static set-up. It keeps the account id and the GDPR consent object it is
// given, so that a test can read them; the stand-in ads ignore the consent object.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {

    private static volatile String accountId;
    private static volatile JSONObject consent;

    public static void init(Context context, String id, JSONObject consentObject) {
        accountId = id;
        consent = consentObject;
    }

    /**
     * The consent object is ignored here; the real SDK applies it to later ad requests.
     */
    public static void updateGDPRConsent(JSONObject consentObject) {
    }

    /** Stand-in only: the account id of the last init. */
    public static String getAccountId() {
        return accountId;
    }

    /** Stand-in only: the GDPR consent object of the last init. */
    public static JSONObject getConsentObject() {
        return consent;
    }
}
