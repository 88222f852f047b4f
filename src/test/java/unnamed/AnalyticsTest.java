/*
 * Sets up the analytics core once per JVM against a local HTTP server and checks what reaches it.
 * It covers event ids, tags and typed params, the status bundle filled by a listener, batching by
 * size or by delay, and keeping events through a failed upload. Before each test, a sentinel event
 * is flushed and awaited so that nothing queued earlier lands in the test's batches. The server
 * and its history are shared, so each test counts the received requests first and indexes batches
 * from that count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudEndpoints;
import standin.StandInServer;

/** The analytics core, set up as SylaTecInitProvider sets it up, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Static, so the server and the core set up with it last across test methods; the null check
     * makes that setup run once.
     */
    private static StandInServer server;

    @Before
    public void startAnalytics() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            CloudEndpoints.install(server);
            Application app = RuntimeEnvironment.getApplication();
            AnalyticsBootstrap.init(app, new AnalyticsConfig(app, "Game", "1.0", "1") {
                @Override
                protected String getServerUrl() {
                    return "c1.example";
                }

                @Override
                public String getClientId() {
                    return "cid";
                }

                @Override
                public String getChannelId() {
                    return "ch";
                }

                @Override
                protected AnalyticsEventLogger createLogger() {
                    return new AnalyticsEventLogger() {
                        @Override
                        public void logEvent(int eventId, String tag, Bundle extra) {
                            AnalyticsManager.getLogger(tag).log(eventId, extra);
                        }
                    };
                }
            });
            AnalyticsManager.init(app);
            AnalyticsManager.addCollectStatusListener(new AnalyticsManager.CollectStatusListener() {
                @Override
                public void onCollectStatus(Bundle extra) {
                    // Whatever this listener puts in the bundle is sent under "status", as the
                    // first test checks.
                    extra.putBoolean("push_active_b", true);
                }
            });
            AnalyticsManager.start();
        }
        // Set for every test, so plain HTTP requests go through the local server as a proxy and
        // requests to the analytics URL reach it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ServerUrlConfig.setAnalyticsUrl("http://analytics-pri-api.example");
        // nothing left waiting from before
        log("sentinel", 0);
        AnalyticsManager.flush();
        // Waits for one batch more than the server already has, which is the sentinel's. The queue
        // is therefore empty when the test starts.
        batch(server.received(CloudEndpoints.ANALYTICS).size() + 1);
    }

    private static void log(String name, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        EventLoggerFactory.getLogger("GameOpe").logEvent(id, bundle);
    }

    /** The events of the n-th batch the server received. */
    private static JSONArray batch(int n) throws Exception {
        // Blocks for up to 20 seconds until at least n requests have arrived. n counts from 1, so
        // the n-th batch is at index n - 1.
        List<StandInServer.Request> got = server.await(CloudEndpoints.ANALYTICS, n, 20000);
        assertTrue("batch " + n + " not received", got.size() >= n);
        return new JSONObject(got.get(n - 1).text()).getJSONArray("events");
    }

    private static int batches() throws InterruptedException {
        // The pause lets an upload already under way arrive before counting. A count that stays
        // the same then means nothing was sent.
        Thread.sleep(300);
        return server.received(CloudEndpoints.ANALYTICS).size();
    }

    @Test
    public void eventOfANamedLoggerArrivesWithItsTypedValuesAndTheStatus() throws Exception {
        int n = batches();
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", "app");
        bundle.putInt("count_l", 3);
        bundle.putBoolean("first_b", true);
        EventLoggerFactory.getLogger("GameOpe").logEvent(84048501, bundle);
        // A single event is below the batch size, so only moving the main looper clock by the
        // upload delay sends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AnalyticsManager.UPLOAD_DELAY_MS));

        JSONObject event = batch(n + 1).getJSONObject(0);
        JSONObject sent = new JSONObject(server.received(CloudEndpoints.ANALYTICS).get(n).text());
        assertEquals(84048501, event.getInt("id"));
        assertEquals("GameOpe", event.getString("tag"));
        JSONObject params = event.getJSONObject("params");
        assertEquals("app", params.get("app_id_s"));
        // An int put under count_l comes back as a JSON number. Reading it as a long avoids
        // depending on Integer or Long.
        assertEquals(3L, ((Number) params.get("count_l")).longValue());
        assertEquals(Boolean.TRUE, params.get("first_b"));
        assertEquals(Boolean.TRUE, sent.getJSONObject("status").get("push_active_b"));
        assertEquals("cid", sent.getJSONObject("app").getString("client_id"));
    }

    @Test
    public void aBatchGoesWhenFullOrAfterTheDelay() throws Exception {
        int n = batches();
        for (int i = 1; i < AnalyticsManager.BATCH_SIZE; i++) {
            log("e" + i, i);
        }
        // The events so far are one short of BATCH_SIZE, and nothing has been sent yet.
        assertEquals(n, batches());
        log("e" + AnalyticsManager.BATCH_SIZE, AnalyticsManager.BATCH_SIZE);
        // The BATCH_SIZE-th event sends the batch at once, and it holds exactly BATCH_SIZE events.
        assertEquals(AnalyticsManager.BATCH_SIZE, batch(n + 1).length());

        log("late", 99);
        assertEquals(n + 1, batches());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AnalyticsManager.UPLOAD_DELAY_MS));
        assertEquals(99, batch(n + 2).getJSONObject(0).getInt("id"));
    }

    @Test
    public void eventsStayUntilTheServerTookThem() throws Exception {
        int n = batches();
        ServerUrlConfig.setAnalyticsUrl("http://analytics-pri-api.example/gone");
        log("kept", 7);
        AnalyticsManager.flush();
        // Waits until the upload to the other path has arrived. The single-event batch that
        // follows the restored URL shows the event was kept.
        server.await("/gone", 1, 20000);

        ServerUrlConfig.setAnalyticsUrl("http://analytics-pri-api.example");
        AnalyticsManager.flush();
        JSONArray events = batch(n + 1);
        assertEquals(1, events.length());
        assertEquals(7, events.getJSONObject(0).getInt("id"));
    }
}
