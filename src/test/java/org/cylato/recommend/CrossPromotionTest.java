/*
 * Checks cross-promotion once Host.start has brought the SDK up. Each test either writes the
 * g_trade_game_app_v1 attributes into CloudConfig and parses the JSON card list that
 * SqcardCloudV5.getSqcardInfo returns, or records clicks and sends package-added broadcasts. The
 * Application from Host.start is the one whose package manager is shadowed and which receives the
 * broadcasts, so it is set before every test.
 */
package org.cylato.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.sylatec.library.Host;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.cylato.recommend.cloudv5.GameCenterCloudHelper;
import org.cylato.recommend.cloudv5.SqcardCloudV5;
import org.cylato.recommend.cloudv5.XalLogUtil;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CloudConfig;


/** Cross-promotion after the SDK's start: the card list from the cloud and click-to-install. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private Application app;

    @Before
    public void startSdk() throws Exception {
        app = Host.start();
    }

    @Test
    public void cardListFromTheCloudLeavesOutInstalledApps() throws Exception {
        Map<String, String> attrs = new HashMap<>();
        // Three packages separated by ";"; com.b is installed below, so the expected list keeps
        // com.a and com.c in their original order.
        attrs.put("AHBJfm7", "com.a;com.b;com.c");
        attrs.put("0FkZBB", "A;B;C");
        // The expected link shows how this template is filled: the package goes after "id=" and
        // the EhXhDN value after "%3D", giving "...id=com.a&referrer=utm_source%3Dpromo".
        attrs.put("kPMmyZS", "https://play.example/details?id=&referrer=utm_source%3D");
        attrs.put("EhXhDN", "promo");
        attrs.put("lHcAe5c", "a.png;b.png;c.png");
        CloudConfig.put("g_trade_game_app_v1", attrs);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.b";
        // Registers com.b with the shadow package manager, so the card list treats it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(installed);

        JSONArray cards = new JSONArray(SqcardCloudV5.getSqcardInfo(app, "channel", "1.0"));
        assertEquals(2, cards.length());
        assertEquals("com.a", cards.getJSONObject(0).getString("packageName"));
        assertEquals("https://play.example/details?id=com.a&referrer=utm_source%3Dpromo", cards.getJSONObject(0).getString("link"));
        assertEquals("com.c", cards.getJSONObject(1).getString("packageName"));
        // The skipped package is reported with a trailing ";", so one installed match gives
        // "com.b;".
        assertEquals("com.b;", SqcardCloudV5.GetInstalledPackage());
    }

    @Test
    public void cardListIgnoresEntriesBeyondThePackages() throws Exception {
        Map<String, String> attrs = new HashMap<>();
        // One package against two names, two links and two icons: one card is expected, so extra
        // entries in the other lists add none.
        attrs.put("AHBJfm7", "com.a");
        attrs.put("0FkZBB", "A;B");
        attrs.put("kPMmyZS", "https://play.example/details?id=&referrer=utm_source%3D");
        attrs.put("XeKiyw", "https://play.example/a;https://play.example/b");
        attrs.put("EhXhDN", "promo");
        attrs.put("lHcAe5c", "a.png;b.png");
        CloudConfig.put("g_trade_game_app_v1", attrs);

        assertEquals(1, new JSONArray(SqcardCloudV5.getSqcardInfo(app, "channel", "1.0")).length());
        assertEquals(1, new JSONArray(SqcardCloudV5.getSqcardInfo(app, "com.sylatec.emo_down", "1.6.1")).length());
    }

    @Test
    public void installWithinTheHourOfAClickIsLoggedOnce() throws Exception {
        SharedPreferences prefs = GameCenterCloudHelper.INSTANCE.getPreferences();
        // A click is recorded for com.fresh. The com.stale key is written by hand with a time 61
        // minutes back, just past the hour, and both packages are handed to RefreshPreferencesKey.
        XalLogUtil.RecordClickTime("com.fresh", 1);
        prefs.edit().putLong("install&com.stale&Splash&gc_31000", System.currentTimeMillis() - 61 * 60 * 1000L).apply();
        XalLogUtil.RefreshPreferencesKey(new HashSet<>(Arrays.asList("com.fresh", "com.stale")));

        // com.fresh is installed twice, and the main looper is idled after each broadcast so that
        // every receiver runs before the next intent.
        for (String pkg : new String[]{"com.fresh", "com.stale", "com.fresh"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The batch entry found for com.fresh carries gc_21000, and its SqCard key is gone; the
        // install of com.stale leaves its key untouched.
        assertEquals("gc_21000", Host.batchWith(84039029, "target_pkg_name_s", "com.fresh").getJSONObject("found").getString("name_s"));
        assertFalse(prefs.contains("install&com.fresh&SqCard&gc_21000"));
        assertTrue(prefs.contains("install&com.stale&Splash&gc_31000"));
    }
}
