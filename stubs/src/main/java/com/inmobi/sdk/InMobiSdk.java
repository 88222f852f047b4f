// Stand-in for the InMobi SDK (7.x): the static set-up. It keeps the account id it is given, so that a test can
// read it; the stand-in ads ignore the GDPR consent object.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {

    private static volatile String accountId;

    public static void init(Context context, String id, JSONObject consentObject) {
        accountId = id;
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
    }

    /** Stand-in only: the account id of the last init. */
    public static String getAccountId() {
        return accountId;
    }
}
