/*
 * Runs Athena native offers end to end against a local HTTP server whose endpoint helpers serve
 * offers, count impression and click requests, and answer offer checks and uploads. setUp routes
 * HTTP through that server, writes the offer URL into the config property file, starts StarkSdk
 * with only the AthenaNative adapter and installs a reporter that keeps every logged event. Tests
 * load with source tag "ath:" plus a placement, bind the ad into an on-screen layout, then poll
 * with await until the server or the OfferDao shows the expected state. Request counts on the
 * server add up across tests, so checks compare against counts taken first.
 */
package org.galvalor.stark.athena.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import org.galvalor.stark.common.StarkSharedpref;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.settings.UrlConfig;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdConfig;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.NativeMediaView;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.galvalor.stark.openapi.SdkConfig;
import org.galvalor.stark.openapi.ServerConfig;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.StarkEventsReporter;
import org.galvalor.stark.openapi.StarkSdk;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AthenaEndpoints;
import standin.OfferEndpoints;
import standin.StandInServer;
import unnamed.AdStatRecord;
import unnamed.OfferDao;
import unnamed.OfferEntry;
import unnamed.OfferUploadHelper;
import unnamed.OfferUploader;

/**
 * Athena offers through the pipeline (fallback "ath:placement"), their statistics, and the upload
 * of shown offers, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class AthenaOfferTest {
    /**
     * Static, so the server and its endpoint handlers are created only by the first setUp and
     * shared by every test; the per-test state on them is reset in setUp.
     */
    private static StandInServer server;
    private static AthenaEndpoints athena;
    private static OfferEndpoints offers;
    /**
     * Each entry is {eventCode, params}. Copy-on-write lets await iterate the list while events
     * are still being added without ConcurrentModificationException.
     */
    private final List<Object[]> reported = new CopyOnWriteArrayList<>();
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * Views from the last show call, kept for checking loaded images and for clicking.
     */
    private TextView title;
    private NativeMediaView media;
    private AdIconView icon;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            athena = AthenaEndpoints.install(server);
            offers = OfferEndpoints.install(server);
        }
        // wanted and uploadError would carry over from the previous test, so they are reset here.
        offers.wanted.clear();
        offers.uploadError = 0;
        // With the proxy on the local port, plain HTTP requests to hosts such as ads.example and
        // landing.example reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        final Application app = RuntimeEnvironment.getApplication();
        // Sets stark.athene.url to the offers path under ads.example; getAdOfferServerUrl returns
        // whatever UrlConfig reports.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "stark_config_url.prop"))) {
            out.write("stark.athene.url=http://ads.example" + AthenaEndpoints.OFFERS + "\n");
        }
        ServerConfig.UrlProvider urls = new ServerConfig.UrlProvider() {
            @Override public String getAdStrategyServerUrl() {
                // No strategy server URL is given, so loads rely on their source tag.
                return null;
            }

            @Override public String getAdOfferServerUrl() {
                return UrlConfig.getInstance(app).getAtheneUrl();
            }
        };
        StarkSdk.init(app, new SdkConfig.Builder()
                .setAdapterNames(Collections.singletonList(AthenaNative.class.getName()))
                .setServerConfig(new ServerConfig.Builder().setUrlProvider(urls).build()).build(), app.getPackageName());
        // Both reporter methods store into reported, so flushed and unflushed events are not told
        // apart.
        StarkEventsReporter.init(new StarkEventsReporter.IEventsReporter() {
            @Override public void logEvent(Context context, int eventCode, Bundle params) {
                reported.add(new Object[]{eventCode, params});
            }

            @Override public void logEventThenFlush(Context context, int eventCode, Bundle params) {
                logEvent(context, eventCode, params);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Activity is reported to ActivityTracker as resumed before any load starts.
        ActivityTracker.getInstance(app).onActivityResumed(activity);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // A 10 s wall-clock deadline. The condition is checked before each idle, so a condition
        // already true returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // On expiry the assertion fails with "timed out"; an exception from the condition
            // propagates at once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits, running the main looper, until the server has received n requests on a path. */
    private static void awaitRequests(String path, int n) throws Exception {
        // The server counts every request on the path, earlier tests' included, so n must include
        // them.
        await(() -> server.received(path).size() >= n);
    }

    private NativeAd load(String position, String placementId) throws Exception {
        final NativeAd[] loaded = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(activity, "unit-" + position, position)
                .setAdConfig(new NativeAdConfig.Builder().setSourceTag("ath:" + placementId).build()).build();
        // onAdFail is ignored, so a failed load only shows up as await's timeout.
        loader.setAdListener(new NativeAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
            }

            @Override public void onAdLoaded(NativeAd nativeAd) {
                loaded[0] = nativeAd;
            }
        });
        loader.load();
        await(() -> loaded[0] != null);
        return loaded[0];
    }

    /** Binds the ad to an on-screen layout (title, media, icon) and returns its binder. */
    private NativeViewBinder show(NativeAd ad) {
        LinearLayout root = new LinearLayout(activity);
        title = new TextView(activity);
        media = new NativeMediaView(activity);
        icon = new AdIconView(activity);
        for (View view : new View[]{title, media, icon}) {
            // Each view gets a generated id, so the binder can find it, and a fixed 100 x 100
            // size.
            view.setId(View.generateViewId());
            root.addView(view, new LinearLayout.LayoutParams(100, 100));
        }
        activity.setContentView(root);
        // The listener is set before bindView, so an impression reported while binding is still
        // recorded.
        ad.setEventListener(new NativeEventListener() {
            @Override public void onAdImpressed() {
                events.add("impressed");
            }

            @Override public void onAdClicked() {
                events.add("clicked");
            }
        });
        NativeViewBinder binder = new NativeViewBinder.Builder(root).setTitleId(title.getId())
                .setMediaId(media.getId()).setIconId(icon.getId()).build();
        ad.bindView(binder);
        return binder;
    }

    private static List<String> storedOfferIds() {
        // Ids in the OfferDao's offer record for the argument 1000: offers stored and not yet
        // removed by an upload.
        return OfferDao.COMPANION.getInstance(RuntimeEnvironment.getApplication()).getOfferRecord(1000).offerIds;
    }

    @Test
    public void anOfferLoadsShowsItsImagesReportsOneImpressionAndClicksIntoItsLandingPage() throws Exception {
        // Arguments as used here: placement, offer id, package and landing URL first, then the
        // title and button text last.
        athena.addOffer("ath-1", "o1", "com.example.one", "http://landing.example/o1", "", 1, "First offer", "Play");
        NativeAd ad = load("2001", "ath-1");
        assertEquals("First offer", ad.getTitle());
        // a binder without a root view binds no click view and throws nothing
        ad.bindView(new NativeViewBinder.Builder(null).build());
        NativeViewBinder binder = show(ad);
        // The main and icon images arrive later; both drawables must be set before the impression
        // request is awaited.
        await(() -> media.getMainImageView().getDrawable() != null && icon.getAdIconImageView().getDrawable() != null);
        awaitRequests(AthenaEndpoints.IMPRESSION, 1);
        // bound again, the ad is not counted again
        ad.bindView(binder);
        // Advances the looper clock by one second, then waits 200 ms of real time, which gives a
        // second impression request the chance to arrive before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(200);
        assertEquals(1, server.received(AthenaEndpoints.IMPRESSION).size());

        title.performClick();
        // The click starts an Activity whose data is the offer's landing URL, taken from the
        // shadow's started-activity queue.
        assertEquals("http://landing.example/o1", shadowOf(activity).getNextStartedActivity().getDataString());
        awaitRequests(AthenaEndpoints.CLICK, 1);
        // Exactly one impression and one click reach the listener, in that order.
        assertEquals(Arrays.asList("impressed", "clicked"), events);
    }

    @Test
    public void aNativeLoadReachesTheReporterWithTheOfferParsedByItsParser() throws Exception {
        athena.addOffer("ath-2", "o2", "com.example.two", "http://landing.example/o2", "", 1, "Second", "Play");
        load("2002", "ath-2");
        await(() -> {
            for (Object[] event : reported) {
                Bundle params = (Bundle) event[1];
                // The matching event must carry package com.example.two and result code RESULT_0K;
                // a wrong field fails at once instead of waiting.
                if ((int) event[0] == 67246709 && "ath-2".equals(params.getString("placement_id_s"))) {
                    assertEquals("com.example.two", params.getString("pkg_s"));
                    assertEquals(AdErrorCode.RESULT_0K.code, params.getString("result_code_s"));
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aShownOfferIsCheckedUploadedAndRemovedOnlyOnceTheServerTookIt() throws Exception {
        athena.addOffer("ath-3", "o3", "com.example.three", "http://landing.example/o3", "", 1, "Third", "Play");
        // The check will ask for o3, but uploads fail while uploadError is 1.
        offers.wanted.add("o3");
        offers.uploadError = 1;
        // Baseline count, since the shared server keeps uploads from earlier tests.
        int uploads = server.received(OfferEndpoints.UPLOAD).size();
        show(load("2003", "ath-3"));
        awaitRequests(OfferEndpoints.UPLOAD, uploads + 1);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        // The failed upload keeps o3 stored for a later attempt.
        assertTrue(storedOfferIds().contains("o3"));

        offers.uploadError = 0;
        // With uploads accepted, uploadPendingOffers reports success and o3 leaves the store.
        assertTrue(OfferUploader.uploadPendingOffers());
        assertFalse(storedOfferIds().contains("o3"));
        String[] uploaded = offers.uploaded.get(offers.uploaded.size() - 1);
        // Fields of the last upload in order: id, landing URL, title, button text, icon URL, main
        // image URL, then "-1" and "".
        assertEquals(Arrays.asList("o3", "http://landing.example/o3", "Third", "Play",
                "http://ads.example/api/athene/img?n=icon-o3", "http://ads.example/api/athene/img?n=main-o3", "-1", ""),
                Arrays.asList(uploaded));
    }

    @Test
    public void offersWaitForTheLimitOrTheIntervalAndOnlyTheWantedOnesAreUploaded() throws Exception {
        OfferDao dao = OfferDao.COMPANION.getInstance(activity);
        // Starts from an empty store by deleting every stored record.
        for (String id : storedOfferIds()) {
            dao.deleteTrackRecord(id);
        }
        int checks = server.received(OfferEndpoints.CHECK).size();
        // A last-upload time of now means the interval has not passed.
        StarkSharedpref.setLong("sp_last_upload_t", System.currentTimeMillis());
        // Adds one record fewer than the limit. With a limit of 5 these are r1 to r4, and
        // uploadIfNeeded must send no check.
        for (int i = 1; i < StarkConfig.getUploadLimit(); i++) {
            dao.addOfferRecord(new OfferEntry("r" + i, "http://landing.example/r" + i, "", "", "", "", "-1", ""));
        }
        OfferUploadHelper.uploadIfNeeded();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // The idle and the 300 ms sleep leave time for a check to arrive; the count is unchanged.
        assertEquals(checks, server.received(OfferEndpoints.CHECK).size());

        // the limit reached: checked, the wanted one uploaded, all removed
        offers.wanted.add("r1");
        // r0 brings the count up to the limit. One check carries all of those ids, only the wanted
        // r1 is uploaded, and every record is removed.
        dao.addOfferRecord(new OfferEntry("r0", "http://landing.example/r0", "", "", "", "", "-1", ""));
        OfferUploadHelper.uploadIfNeeded();
        await(() -> storedOfferIds().isEmpty());
        assertEquals(checks + 1, server.received(OfferEndpoints.CHECK).size());
        assertEquals("r1", offers.uploaded.get(offers.uploaded.size() - 1)[0]);
        assertEquals(StarkConfig.getUploadLimit(), OfferEndpoints.checkedIds(
                server.received(OfferEndpoints.CHECK).get(checks).body).size());

        // one offer, but the interval has passed
        StarkSharedpref.setLong("sp_last_upload_t",
                System.currentTimeMillis() - StarkConfig.getUploadIntervalMinutes() * 60000L);
        // The last-upload time was set back by exactly the interval, so a single record is enough
        // to trigger another check.
        dao.addOfferRecord(new OfferEntry("late", "", "", "", "", "", "-1", ""));
        OfferUploadHelper.uploadIfNeeded();
        awaitRequests(OfferEndpoints.CHECK, checks + 2);
    }

    @Test
    public void anAdStatRecordKeepsItsOfferAndCampaignIds() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // The values after the builder are expected to land in table slots in order: 7, the fifth
        // value, in slot 4, and 9, the seventh, in slot 6.
        builder.finish(AdStatRecord.encodeRecord(builder, 0, 0, 0L, (byte) 0, 7, 0, 9, 0, 0, 0, 0));
        // A FlatBuffers Table that reads one int field of a finished buffer by its vtable slot.
        class Record extends Table {
            int intAt(ByteBuffer data, int slot) {
                bb = data;
                // A finished buffer starts with the root table's offset relative to its position;
                // adding the position gives the table's start.
                bb_pos = data.getInt(data.position()) + data.position();
                // Vtable entries follow the vtable and table sizes, 2 bytes each, so slot 4 sits
                // at vtable offset 12. __offset returns 0 for a field absent from the table, which
                // is read as 0.
                int o = __offset(4 + 2 * slot);
                return o == 0 ? 0 : bb.getInt(bb_pos + o);
            }
        }
        assertEquals(7, new Record().intAt(builder.dataBuffer(), 4));
        assertEquals(9, new Record().intAt(builder.dataBuffer(), 6));
    }
}
