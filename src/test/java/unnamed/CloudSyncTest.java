/*
 * Starts the cloud core once per JVM with sync URLs that point at a local server. It checks
 * attribute and file syncs, listener callbacks, event debouncing, per-key resend intervals,
 * receiver registration and remote keys. sync() forces a sync: it zeroes the two last-sync times,
 * sends a foreground event, moves the main looper on five seconds, then polls until both times are
 * set again. Server, core and preferences are shared across tests, so each test reads the request
 * count first and indexes requests from it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cloud.library.CloudApi;
import org.cloud.library.CloudAttributes;
import org.cloud.library.CloudFileReader;
import org.cloud.library.CloudSync;
import org.cloud.library.SyncUrlProvider;
import org.cloud.library.data.entity.AttributeRecord;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.CloudEndpoints;
import standin.StandInServer;

/** The cloud core, started once per JVM as SylaTecInitProvider starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Static, so startCloud's setup runs once. receivers is captured right after the core is
     * ready, so the receiver test can inspect it.
     */
    private static StandInServer server;
    private static CloudEndpoints cloud;
    private static List<ShadowApplication.Wrapper> receivers;

    @Before
    public void startCloud() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            cloud = CloudEndpoints.install(server);
            CloudConfig.init(RuntimeEnvironment.getApplication());
            CloudSync.INSTANCE.setSyncUrlProvider(new SyncUrlProvider() {
                @Override
                public String getFileSyncUrl() {
                    return "http://analytics-update.example/v6/f/u";
                }

                @Override
                public String getAttributeSyncUrl() {
                    return "http://analytics-update.example/v6/c/u";
                }
            });
            // Polls the ready flag every 50 ms for at most 100 rounds, about 5 seconds, and goes
            // on even if the flag never turns true.
            for (int i = 0; i < 100 && !CloudManager.INSTANCE.getReady().get(); i++) {
                Thread.sleep(50);
            }
            receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        }
        // Set for every test, so plain HTTP to the sync hosts goes to the local server as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** As if the last syncs were long ago. */
    private static void clearSyncTimes() {
        CloudPrefs.putLong(CloudConfig.getContext(), "alst", 0L);
        CloudPrefs.putLong(CloudConfig.getContext(), "flst", 0L);
    }

    /** A cloud event past the sync intervals, then the debounce time, then until both syncs are done. */
    private static void sync() throws InterruptedException {
        clearSyncTimes();
        CloudManager.sendCloudEvent(CloudEvent.APP_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitSynced();
    }

    private static void awaitSynced() throws InterruptedException {
        Context context = CloudConfig.getContext();
        // Both prefs are zero after clearSyncTimes and are set as each sync finishes. The loop
        // waits up to 100 × 50 ms for both and gives up silently after that.
        for (int i = 0; i < 100 && (CloudPrefs.getLong(context, "alst", 0L) == 0L || CloudPrefs.getLong(context, "flst", 0L) == 0L); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100); // the tasks clear their running flag just after
    }

    private static List<String> syncedKeys(int request) throws InterruptedException {
        // request counts from 1. Waits up to 5 seconds, then returns the keys listed in that
        // request's body.
        List<StandInServer.Request> got = server.await(CloudEndpoints.ATTRIBUTES, request, 5000);
        assertTrue("sync request " + request + " never arrived", got.size() >= request);
        return CloudEndpoints.requestedKeys(got.get(request - 1).body);
    }

    @Test
    public void registeredKeyReceivesTheServerValueAndItsListenerIsTold() throws Exception {
        cloud.attributes.put("g_trade_game_app_v1", Collections.singletonMap("Sy2Mrf", "2"));
        final CountDownLatch told = new CountDownLatch(1);
        final Object[] update = new Object[2];
        // Registering the key before the sync puts it in the attribute request, so the server's
        // value for it comes back.
        CloudConfig.register(new String[]{"g_trade_game_app_v1"});
        CloudConfig.addAttributeListener(new CloudConfig.Listener() {
            @Override
            public void onCloudAttributeUpdated(String key, Map<String, String> attrs) {
                update[0] = key;
                update[1] = attrs;
                told.countDown();
            }
        }, "g_trade_game_app_v1");

        sync();

        assertTrue(told.await(5, TimeUnit.SECONDS));
        assertEquals("g_trade_game_app_v1", update[0]);
        assertEquals(Collections.singletonMap("Sy2Mrf", "2"), update[1]);
        assertEquals("2", CloudAttributes.getString("Sy2Mrf", ""));
        // The stored string "2" can also be read as an int.
        assertEquals(2, CloudConfig.getInt("Sy2Mrf", 0));
    }

    @Test
    public void fileListedByTheServerIsReadBack() throws Exception {
        cloud.files.put("promo.json", "{\"cards\":[]}");
        final CountDownLatch updated = new CountDownLatch(1);
        CloudApi.addFileListener(new CloudApi.FileListener() {
            @Override
            public void onFileUpdated(String key) {
                updated.countDown();
            }
        }, "promo.json");

        sync();

        assertTrue(updated.await(5, TimeUnit.SECONDS));
        InputStream in = CloudFileReader.open(RuntimeEnvironment.getApplication(), "promo.json");
        // The \A delimiter makes the scanner return the whole stream as one token.
        assertEquals("{\"cards\":[]}", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
    }

    @Test
    public void eventsAreDebouncedAndASyncWaitsForItsInterval() throws Exception {
        int before = server.received(CloudEndpoints.ATTRIBUTES).size();
        clearSyncTimes();
        CloudManager.sendCloudEvent(CloudEvent.NETWORK_CHANGED);
        CloudManager.sendCloudEvent(CloudEvent.APP_BACKGROUND);
        CloudManager.sendCloudEvent(CloudEvent.APP_FOREGROUND);
        // Four seconds after the three events, nothing has been sent, because they are still
        // inside the debounce time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(300);
        assertEquals(before, server.received(CloudEndpoints.ATTRIBUTES).size());
        // One more second passes the debounce time, and a single attribute sync arrives with a
        // non-empty key list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(syncedKeys(before + 1).isEmpty());
        awaitSynced();

        // within the 10 minutes of "asit" the next event doesn't sync
        CloudManager.sendCloudEvent(CloudEvent.APP_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertEquals(before + 1, server.received(CloudEndpoints.ATTRIBUTES).size());
    }

    @Test
    public void answeredKeyIsSentAgainOnlyAfterItsIntervalInMt() throws Exception {
        cloud.attributes.put("k_exp", Collections.singletonMap("aTtr", "1"));
        // With 60 minutes set, the key answered in the first sync is left out of the next one.
        cloud.intervalMinutes = 60;
        CloudConfig.register(new String[]{"k_exp"});
        int n = server.received(CloudEndpoints.ATTRIBUTES).size();
        sync();
        assertTrue(syncedKeys(n + 1).contains("k_exp"));

        sync();
        assertFalse(syncedKeys(n + 2).contains("k_exp"));

        SQLiteDatabase db = CloudModuleRegistry.Companion.getInstance().databaseHelper.getDatabase();
        AttributeRecordDao dao = new AttributeRecordDao(db);
        for (AttributeRecord record : dao.queryAll()) {
            if (record.key.equals("k_exp")) {
                // Moves the key's last sync time back 61 minutes (61 × 60 × 1000 = 3,660,000 ms),
                // one minute past the 60-minute interval, so the next sync includes the key again.
                record.lastSyncTime -= 61 * 60 * 1000L;
                dao.save(record);
            }
        }
        sync();
        assertTrue(syncedKeys(n + 3).contains("k_exp"));
    }

    @Test
    public void theCloudReceiversAreRegisteredNotExported() {
        int found = 0;
        for (ShadowApplication.Wrapper wrapper : receivers) {
            if (wrapper.broadcastReceiver instanceof CloudEventReceiver || wrapper.broadcastReceiver instanceof ConfigReceiver) {
                // Masking the flags with RECEIVER_NOT_EXPORTED and comparing the result to it
                // checks that this bit is set.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
                found++;
            }
        }
        // Exactly two registrations must be of these two receiver types.
        assertEquals(2, found);
    }

    @Test
    public void anAddedKeyIsARemoteKey() {
        // The key is new to this test, so nothing earlier has made it remote.
        assertFalse(CloudManager.INSTANCE.isRemoteKey("k_remote"));
        CloudManager.INSTANCE.addRemoteKeys("k_remote");
        assertTrue(CloudManager.INSTANCE.isRemoteKey("k_remote"));
    }
}
