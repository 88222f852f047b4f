/*
 * Fixture that each test calls before touching the SDK. The server and cloud fields are static,
 * created once per JVM and shared by every test, while the meta-data, flags, launcher and country
 * are applied again to each new application. batchWith then flushes the analytics core and
 * searches the requests the server received, which is how tests check what the SDK uploaded.
 */
package com.sylatec.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.CloudEndpoints;
import standin.StandInServer;
import unnamed.AnalyticsManager;
import unnamed.CloudManager;

/**
 * The host app of the tests: its manifest meta-data, a debuggable build in the US, the stand-in
 * server behind the proxy settings, and the SDK started through its provider (again for each
 * test's new application).
 */
public final class Host {
    public static final String PUSH_TYPE = "notice";
    public static StandInServer server;
    public static CloudEndpoints cloud;

    private Host() {
    }

    public static Application start() throws Exception {
        // Only the first call starts the server, so later calls reuse the same server and port.
        if (server == null) {
            server = StandInServer.start();
            cloud = CloudEndpoints.install(server);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("io.branch.sdk.BranchKey", "key_live_test");
        meta.putString("FLURRY_API_KEY", "flurry-key");
        meta.putString("PUSH_APP_ID", "push-app");
        meta.putString("PRODUCT_APP_ID", "product-app");
        meta.putString("PUSH_TO_TYPE", PUSH_TYPE);
        meta.putInt("game.banner.ad.position", 3003);
        // The meta-data and the debuggable flag go on the package manager's stored package info,
        // and the flag is also set on the application's own ApplicationInfo, so code that reads
        // either copy sees a debuggable build.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = meta;
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // A launcher activity with MAIN and LAUNCHER filters lets the package's launch intent
        // resolve.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        country("us");
        SylaTecInitProvider.appDebuggable = false; // as in a fresh process
        Robolectric.setupContentProvider(SylaTecInitProvider.class, "com.sylatec.library.sylatecinitprovider");
        // Polls the ready flag every 50 ms for at most 100 tries, about 5 seconds, and then
        // returns whether or not the SDK became ready.
        for (int i = 0; i < 100 && !CloudManager.INSTANCE.getReady().get(); i++) {
            Thread.sleep(50);
        }
        return app;
    }

    public static void country(String iso) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(iso);
    }

    /**
     * The first batch the analytics server received with an event of this id whose param key has
     * this value (flushing while none came), or null; the event's params are under "found".
     */
    public static JSONObject batchWith(int eventId, String key, String value) throws Exception {
        // Up to 30 rounds of flushing and a 200 ms wait, about 6 seconds, before the method gives
        // up with null.
        for (int tries = 0; tries < 30; tries++) {
            AnalyticsManager.flush();
            Thread.sleep(200);
            // Each round scans again every analytics request received so far, so a batch uploaded
            // during an earlier round is still found.
            for (StandInServer.Request request : server.received(CloudEndpoints.ANALYTICS)) {
                JSONObject batch = new JSONObject(request.text());
                JSONArray events = batch.getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject params = events.getJSONObject(i).getJSONObject("params");
                    // optString gives an empty string for a missing key, so an event without that
                    // key never matches a non-empty value, and the matching params are attached to
                    // the batch returned.
                    if (events.getJSONObject(i).getInt("id") == eventId && value.equals(params.optString(key))) {
                        return batch.put("found", params);
                    }
                }
            }
        }
        return null;
    }
}
