package com.sylatec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.flurry.android.FlurryAgent;
import com.wasp.sdk.push.PushClient;

import io.branch.referral.Branch;
import io.branch.referral.util.BranchEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.game.openapi.StarkGameAdSDK;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PushService;
import unnamed.CloudConfig;
import unnamed.CloudFileProvider;
import unnamed.StringDecoder;

/** SylaTecSDK's jobs, each after the SDK's start through its provider. */
@RunWith(RobolectricTestRunner.class)
public class SylaTecSdkTest {
    private Application app;

    @Before
    public void startSdk() throws Exception {
        app = Host.start();
    }

    /**
     * Returns the most recently logged Flurry event as its name and params, and throws if no event
     * has been logged yet.
     */
    private static Pair<String, Map<String, String>> lastFlurryEvent() {
        List<Pair<String, Map<String, String>>> events = FlurryAgent.getLoggedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void startReachesEachPartAndTheFirstActivityStartsBranchFlurryAndActivation() {
        assertEquals(app, CloudConfig.getContext());
        assertTrue(StarkGameAdSDK.isInitialized());
        assertEquals("push-app", PushClient.getInstance().getConfig().getAppId());
        assertEquals("init", lastFlurryEvent().first);
        // The session count is taken before the Activity starts, so the check below looks for
        // exactly one new Branch session opened by that Activity.
        int sessions = Branch.getInstance().getSessions().size();

        Robolectric.buildActivity(Activity.class).setup();
        // Idling the main looper runs the work posted while the Activity starts, which is where
        // the toast checked below comes from.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SylaTec integrated success", ShadowToast.getTextOfLatestToast());
        List<JSONObject> all = Branch.getInstance().getSessions();
        assertEquals(sessions + 1, all.size());
        assertEquals("key_live_test", all.get(sessions).optString("branch_key"));
        assertTrue(FlurryAgent.getLoggedEvents().toString().contains("MainActivityStart"));
    }

    @Test
    public void gameEventReachesTheAnalyticsServerWithTheUnityStatusAndTheDebugBuild() throws Exception {
        // The collector fills the status map it is given, and its unity_level_s entry is expected
        // in the status object of the uploaded batch.
        SylaTecSDK.setStatusCollector(new UnityStatusCollectorInterface() {
            @Override
            public void onCollectStatus(HashMap<String, String> data) {
                data.put("unity_level_s", "7");
            }
        });
        SylaTecSDK.logLogin("player-1", "3");

        JSONObject batch = Host.batchWith(84048245, "account_id_s", "player-1");
        assertEquals("3", batch.getJSONObject("found").getString("account_level_s"));
        assertEquals("product-app", batch.getJSONObject("found").getString("app_id_s"));
        assertEquals("7", batch.getJSONObject("status").getString("unity_level_s"));
        assertTrue(batch.getJSONObject("app").getString("build").endsWith(".1001"));
    }

    @Test
    public void logMethodsCheckGenderAndCurrency() throws Exception {
        try {
            SylaTecSDK.logRegister("p", "mail", 20, 3);
            fail("gender 3 accepted");
        } catch (IllegalArgumentException expected) {
        }
        SylaTecSDK.logPaySuccess("tx-usd", "card", "USD", 1.99, 10, "gems", 1);
        // The assertions below expect "USD" to be kept as given and lower-case "usd" to be
        // reported as "unknown", and the two events are told apart by transaction_id_s.
        SylaTecSDK.logSubscribe("tx-bad", "card", "usd", 4.99);

        assertEquals("USD", Host.batchWith(84047477, "transaction_id_s", "tx-usd").getJSONObject("found").getString("currency_type_s"));
        assertEquals("unknown", Host.batchWith(84047477, "transaction_id_s", "tx-bad").getJSONObject("found").getString("currency_type_s"));
    }

    @Test
    public void branchAndFlurryEventsReachTheirSdks() {
        // An Activity is built and started before logging, the same start that opens a Branch
        // session in the first test.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle params = new Bundle();
        params.putInt("level", 5);
        SylaTecSDK.logByBranch("level_up", params);
        SylaTecSDK.logByFlurry("boss", new HashMap<>(Collections.singletonMap("name", "dragon")));

        List<BranchEvent> events = Branch.getInstance().getEvents();
        BranchEvent last = events.get(events.size() - 1);
        assertEquals("level_up", last.getEventName());
        // The int param 5 is expected as the string "5" in the custom data of the Branch event.
        assertEquals("5", last.getCustomData().get("level"));
        assertEquals("boss", lastFlurryEvent().first);
        assertEquals("dragon", lastFlurryEvent().second.get("name"));
    }

    @Test
    public void consentDefaultsToAgreedOutsideEuropeAndReachesTheAdSdk() {
        // With the US SIM country that Host.start sets, personalised ads are expected to be agreed
        // by default.
        assertTrue(SylaTecSDK.isPersonalizedAdEnable());
        SylaTecSDK.setPersonalizedAdAgree(false);
        assertFalse(StarkGameAdSDK.isStarkConsentEnable());
        assertEquals(CloudConfig.getClientId(), SylaTecSDK.getCID());
        // Here the network country is set rather than the SIM country, and the result is expected
        // in upper case.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        assertEquals("FR", SylatecUtils.getMccCountryCode());
    }

    @Test
    public void regionCheckAndItsDebugOverride() throws Exception {
        // Host.country changes the SIM country that isEurope is expected to follow: "de" counts as
        // Europe and "us" does not.
        Host.country("de");
        assertTrue(SylaTecSDK.isEurope());
        Host.country("us");
        assertFalse(SylaTecSDK.isEurope());

        // The file name comes from StringDecoder, and writing country_code=DE into that file is
        // expected to make isEurope true while the build counts as debuggable.
        File file = new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(
                new byte[]{-42, 22, 54, -122, 38, -106, 39, 70, -11, 71, 86, 55, 71, -30, 7, 39, -10, 7}));
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write("country_code=DE\n");
        writer.close();
        assertTrue(SylaTecSDK.isEurope());
        // Clearing appDebuggable turns the override off again, so the same file no longer counts.
        SylaTecInitProvider.appDebuggable = false;
        assertFalse(SylaTecSDK.isEurope());
        file.delete();
    }

    @Test
    public void cloudFileKeptByTheCloudCoreIsRead() throws Exception {
        // The file is written straight to the cache path that CloudFileProvider returns, with no
        // sync, so the test shows that getCloudFileContent reads that cache.
        File cached = CloudFileProvider.getCacheFile(app, "promo.txt");
        cached.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(cached);
        writer.write("hello");
        writer.close();

        assertEquals("hello", SylaTecSDK.getCloudFileContent("promo.txt"));
        // A name with no cached file gives an empty string rather than null or an exception.
        assertEquals("", SylaTecSDK.getCloudFileContent("absent.txt"));
    }

    @Test
    public void shareTextAndImageStartTheirIntentsFromTheCurrentActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SylaTecSDK.shareText("Share with", "Title", "Text");
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
        // text is read from that inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2x2 PNG gives shareImage valid image bytes to store.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SylaTecSDK.shareImage(png.toByteArray());
        Uri uri = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.sylatec.library.share.provider/share/share.png", uri.toString());
        // Querying the returned URI checks that the provider serves the stored image with its
        // display name and a non-zero size.
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("share.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertTrue(cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)) > 0);
        cursor.close();
    }

    @Test
    public void pushMessagePostsItsNotificationAndIsReported() throws Exception {
        // The token is sent first, and the message then carries the type that Host puts in
        // PUSH_TO_TYPE along with a JSON body holding a title and a description.
        PushService.sendToken(app, "token-1");
        PushService.sendMessage(app, Host.PUSH_TYPE, "{\"title\":\"Sale\",\"description\":\"Half price\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is looked up under id 1000 and is expected on a channel named after the
        // package plus "_activity".
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertNotNull(notification);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getPackageName() + "_activity", notification.getChannelId());
        // Event id 0 with type_s equal to the push type is the report PushMessageHelper sends, and
        // the status of its batch is expected to show push as active.
        JSONObject batch = Host.batchWith(0, "type_s", Host.PUSH_TYPE);
        assertTrue(batch.getJSONObject("status").getBoolean("push_active_b"));
    }
}
