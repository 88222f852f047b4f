/*
 * Checks under Robolectric where StarkSdk gets the ad strategy of a position: the LruAdCache
 * first, then the StrategyStore database, then the StrategyEndpoint on a local StandInServer, with
 * the source tag as the last fallback. setUp writes stark_config_url.prop, clears the UrlConfig
 * and store singletons, drops AdManager and the cache through restart(), and inits the SDK with a
 * URL provider that asks UrlConfig, so each test begins like a new process. Loads go through
 * load() or parallelLoad(), which park their outcome in a one-slot array that await() waits on
 * while idling the main looper. The server and endpoint are static and outlive each test, so each
 * test uses its own position ids and counts only their requests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.game.ads.settings.UrlConfig;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.SdkConfig;
import org.galvalor.stark.openapi.ServerConfig;
import org.galvalor.stark.openapi.StarkSdk;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StrategyEndpoint;

/**
 * The ad strategy of a position from the stand-in strategy server, the database and the cache,
 * with StarkSdk started as SdkInit starts it (the strategy URL from stark_config_url.prop).
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    /**
     * Given to StarkSdk.init as the only adapter, and the class most tiers and entries in these
     * tests name.
     */
    private static final String ADMOB = "org.galvalor.stark.admob.adapter.AdmobInterstitial";
    /**
     * Static so the server, its endpoint and their request log live through the whole run; setUp
     * starts them only once.
     */
    private static StandInServer server;
    private static StrategyEndpoint strategies;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            strategies = StrategyEndpoint.install(server);
        }
        app = RuntimeEnvironment.getApplication();
        // Written before the singletons are cleared and the SDK is set up, so the fresh UrlConfig
        // that the URL provider asks sees this server's port and the endpoint path.
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "stark_config_url.prop"))) {
            prop.write("stark.strategy.url=http://127.0.0.1:" + server.port() + StrategyEndpoint.PATH + "\n");
        }
        // a fresh process: settings, database and cache of this test's app
        reset(UrlConfig.class, "INSTANCE");
        reset(StrategyDbHelper.class, "instance");
        reset(StrategyStore.class, "instance");
        restart();
        // The provider asks UrlConfig on each call instead of holding a URL, so it follows the
        // prop file the current test wrote.
        StarkSdk.init(app, new SdkConfig.Builder().setAdapterNames(Collections.singletonList(ADMOB))
                .setServerConfig(new ServerConfig.Builder().setUrlProvider(new ServerConfig.UrlProvider() {
                    @Override public String getAdStrategyServerUrl() {
                        return UrlConfig.getInstance(app).getStrategyUrl();
                    }

                    @Override public String getAdOfferServerUrl() {
                        return UrlConfig.getInstance(app).getAtheneUrl();
                    }
                }).build()).build(), app.getPackageName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.getInstance(app).onActivityResumed(activity);
        // The server is static, so only the first test of the run makes the warm-up request; later
        // tests find its count already above zero.
        if (requestsFor("warm-up") == 0) {
            // the sandbox's first request loads its classes, which can outlast a fetch's wait
            fetch("warm-up");
        }
    }

    @After
    public void tearDown() throws Exception {
        // The endpoint is shared, so an error code that one test set would otherwise reach every
        // later request.
        strategies.errorCode = null;
        // later tests get the URLs without this prop file
        assertTrue(new File(app.getFilesDir(), "stark_config_url.prop").delete());
        reset(UrlConfig.class, "INSTANCE");
    }

    /**
     * Nulls a static field by reflection (the null receiver works only for static fields), which
     * drops the singleton held there.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A new AdManager with a new cache; the database stays. */
    private static void restart() throws Exception {
        reset(AdManager.class, "instance");
        reset(LruAdCache.class, "instance");
    }

    /**
     * Counts the requests to the strategy path whose JSON body names the position under adpid; the
     * log covers the whole run, which is why each test uses positions of its own.
     */
    private static int requestsFor(String position) throws Exception {
        int count = 0;
        for (StandInServer.Request request : server.received(StrategyEndpoint.PATH)) {
            if (position.equals(new JSONObject(request.text()).getString("adpid"))) {
                count++;
            }
        }
        return count;
    }

    /** An interstitial for a position, with the local string "ab1:local-position". */
    private InterstitialWrapperAd interstitial(String position, String excluded) {
        // The unit id is unit-<position>. On a server error the test expects the part of the
        // source tag after ab1:, local-<position>, as the placement loaded. A non-null excluded
        // goes in as the sample tag.
        return new InterstitialWrapperAd.Builder(activity, "unit-" + position, position)
                .setAdConfig(new org.galvalor.stark.openapi.FullScreenAdConfig.Builder()
                        .setSourceTag("ab1:local-" + position).setSampleTag(excluded).build()).build();
    }

    /** Loads the ad; its placement, or the failure code. */
    private static String load(InterstitialWrapperAd ad) throws Exception {
        // A one-slot array, because the anonymous listener can only write through a final
        // reference; await() polls the slot.
        final Object[] result = new Object[1];
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                result[0] = errorCode;
            }

            @Override public void onAdLoaded(InterstitialWrapperAd loaded) {
                result[0] = loaded.getPlacementId();
            }
        });
        ad.load();
        return await(result);
    }

    /** Runs the main looper until the result is in, for at most 10 s. */
    private static String await(Object[] result) throws Exception {
        // Each turn idles the main looper so posted callbacks run, then sleeps 5 ms to let work on
        // other threads go on; a result still null after 10000 ms fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Either the placement id from onAdLoaded or the AdErrorCode's toString, which the tests
        // compare with the expected code's toString.
        return result[0].toString();
    }

    private AdGroup fetch(String position) {
        return AdManager.getInstance().fetchDefaultAd(app, position, "");
    }

    /** A strategy of one tier and one AdMob source. */
    private static AdGroup group(String position, String placement) {
        // Starts now and lasts 3600000 ms (one hour), so it stays valid through the test; its only
        // source is an AdMob entry at tier 1 whose ad_pid is the placement.
        AdGroup group = new AdGroup(position);
        group.setGroupKey("session-" + placement);
        group.setStartTime(System.currentTimeMillis());
        group.setDuration(3600000L);
        group.addAdList(new ArrayList<>(Collections.singletonList(
                entry("2", ADMOB, "{\"ad_pid\":\"" + placement + "\",\"ad_type\":1}", 1))));
        return group;
    }

    /**
     * The config JSON is stored as the placement id and also passed to parseConfig. placementOf
     * reads getAdPid back, which the tests expect to be the ad_pid value, e.g. db for
     * group("2003", "db").
     */
    private static AdEntry entry(String stype, String className, String cData, int tier) {
        AdEntry entry = new AdEntry();
        entry.setSourceName("source-" + tier);
        entry.setSourceType(stype);
        entry.setPlacementId(cData);
        entry.setClassName(className);
        entry.parseConfig(className, cData);
        entry.setEchelonLevel(tier);
        entry.setIndexInEchelon(1);
        return entry;
    }

    private static String placementOf(AdGroup group) {
        return group.getAdLists().get(0).get(0).getAdPid();
    }

    @Test
    public void aPositionWithoutStrategyAsksTheServerAndTheDatabaseServesItAfterARestart() throws Exception {
        // Two tiers: the expected result inter-2 is the placement of the second tier, so the
        // first, nofill-1, has to give way.
        strategies.strategies.put("2001", new StrategyEndpoint.Strategy(3600)
                .tier(ADMOB + ":1:nofill-1").tier(ADMOB + ":1:inter-2"));
        assertEquals("inter-2", load(interstitial("2001", null)));
        assertEquals(1, requestsFor("2001"));

        // Drops AdManager and the cache but keeps the database, so the count staying at 1 shows
        // that the second load was served without asking the server.
        restart();
        assertEquals("inter-2", load(interstitial("2001", null)));
        assertEquals(1, requestsFor("2001"));
    }

    @Test
    public void aServerErrorFallsBackToTheLocalString() throws Exception {
        // The endpoint answers with this error code, and the load is expected to fall back to the
        // placement in the source tag after exactly one request.
        strategies.errorCode = "1000";
        assertEquals("local-2002", load(interstitial("2002", null)));
        assertEquals(1, requestsFor("2002"));
    }

    @Test
    public void aLoadLeavesTheStrategysTiersAsItFoundThem() throws Exception {
        strategies.strategies.put("2006", new StrategyEndpoint.Strategy(3600)
                .tier(ADMOB + ":1:nofill-1").tier(ADMOB + ":1:inter-2"));
        // A load with AdmobInterstitial as sample tag fails with ALREADY_CACHE_AD_TYPE. A new ad
        // then loaded twice still gets inter-2 from the second tier, so neither the failed load
        // nor the first success changed the tiers.
        assertEquals(AdErrorCode.ALREADY_CACHE_AD_TYPE.toString(), load(interstitial("2006", "AdmobInterstitial")));
        InterstitialWrapperAd ad = interstitial("2006", null);
        assertEquals("inter-2", load(ad));
        assertEquals("inter-2", load(ad));
    }

    @Test
    public void theCacheComesBeforeTheDatabaseAndTheDatabaseBeforeTheServer() throws Exception {
        strategies.strategies.put("2003", new StrategyEndpoint.Strategy(3600).tier(ADMOB + ":1:server"));
        // Saved straight into the store, so the first fetch finds it there and reports type 2, and
        // the server's strategy for this position is never asked for.
        StrategyStore.getInstance(app).saveStrategies(Collections.singletonMap("2003", group("2003", "db")));
        AdGroup fromDb = fetch("2003");
        assertEquals("2", fromDb.getType());
        assertEquals("db", placementOf(fromDb));

        // A cache entry now hides the database one, giving type 1 and placement cache; the zero
        // count at the end covers both fetches.
        LruAdCache.getInstance().saveAd(app, "2003", group("2003", "cache"));
        AdGroup fromCache = fetch("2003");
        assertEquals("1", fromCache.getType());
        assertEquals("cache", placementOf(fromCache));
        assertEquals(0, requestsFor("2003"));
    }

    @Test
    public void aStrategyIsKeptForItsIntervalThenAskedForAgain() throws Exception {
        strategies.strategies.put("2004", new StrategyEndpoint.Strategy(60).tier(ADMOB + ":1:server"));
        // The first fetch goes to the server (type 3), and the second is served from the cache
        // (type 1), still with one request.
        assertEquals("3", fetch("2004").getType());
        AdGroup cached = fetch("2004");
        assertEquals("1", cached.getType());
        assertEquals(1, requestsFor("2004"));

        // This works only because the cache hands back the same AdGroup. Setting its start 60001
        // ms back puts it 1 ms past the 60 s interval, so the next fetch asks the server again,
        // making two requests.
        cached.setStartTime(System.currentTimeMillis() - 60001);
        assertEquals("3", fetch("2004").getType());
        assertEquals(2, requestsFor("2004"));
    }

    @Test
    public void aStrategyWithoutAUsableSourceFailsWithAFailureCode() throws Exception {
        // a source without its adapter class, which the parser cannot read
        strategies.strategies.put("2007", new StrategyEndpoint.Strategy(3600).tier(":1:no-class"));
        assertEquals(AdErrorCode.UPDATE_STRATEGY_FAIL.toString(), load(interstitial("2007", null)));
    }

    @Test
    public void aReplyWithoutDataGivesNoData() {
        // A reply with result 1 and no data key leaves data null rather than empty.
        assertNull(AdResponseParser.parseResult(Collections.singletonList("2012"), "{\"result\":1}", "3").data);
    }

    @Test
    public void theCachesDropTheirEldestPositions() {
        LruAdCache cache = LruAdCache.getInstance();
        // Saves 33 positions, p0 to p32 in that order, into both the cache and the temporary
        // cache; each lookup is expected to have lost the eldest, p0, and kept the newest.
        for (int i = 0; i <= 32; i++) {
            cache.saveAd(app, "p" + i, group("p" + i, "cache"));
            cache.saveTempAd(app, "p" + i, group("p" + i, "temp"));
        }
        assertEquals(Collections.singleton("p32"), cache.fetchStrategies(app, "", "p0", "p32").keySet());
        assertEquals(Collections.singleton("p32"), cache.loadStrategies(app, "", "p0", "p32").keySet());
    }

    @Test
    public void aFailedSaveIsRolledBackAndARefreshKeepsAPositionWithoutTiers() throws Exception {
        AdGroup broken = group("2008", "broken");
        // the parser keeps a null entry for a source it cannot read
        broken.addAdList(new ArrayList<>(Collections.singletonList((AdEntry) null)));
        // The saves go through DbAdProvider and the read through StrategyStore. Only 2009,
        // refreshed with no tiers at all, is expected back, so nothing of 2008 may remain after
        // its save fails.
        DbAdProvider.getInstance().saveStrategies(app, Collections.singletonMap("2008", broken));
        AdGroup empty = new AdGroup("2009");
        empty.setGroupKey("session-empty");
        DbAdProvider.getInstance().refreshStrategies(app, Collections.singletonMap("2009", empty));
        final Map<?, ?>[] read = new Map[1];
        // The read runs on a thread of its own, joined for at most 5 s; a reader still running at
        // that point leaves read[0] null.
        Thread reader = new Thread(() -> read[0] = StrategyStore.getInstance(app).loadStrategies("", "2008", "2009"));
        reader.start();
        reader.join(5000);
        assertEquals(Collections.singleton("2009"), read[0].keySet());
    }

    @Test
    public void theDatabaseKeepsOnlyOffersOfEveryPositionWithTheirIconAndCallToAction() {
        AdGroup network = group("2010", "network");
        // An AdMob source that carries ad data, which the read below is expected to leave out.
        network.getAdLists().get(0).get(0).setAds(new ArrayList<>(Collections.singletonList(new NativeAdData())));
        AdGroup offers = new AdGroup("2011");
        offers.setGroupKey("session-offers");
        AdEntry offer = entry("1", "org.galvalor.stark.athena.adapter.AthenaNative", "{\"ad_type\":0}", 1);
        offer.setIconUrl("icon url");
        offer.setCallToAction("call to action");
        offer.setAds(new ArrayList<>(Collections.singletonList(new NativeAdData())));
        offers.addAdList(new ArrayList<>(Collections.singletonList(offer)));
        Map<String, AdGroup> groups = new HashMap<>();
        groups.put("2010", network);
        groups.put("2011", offers);
        StrategyStore.getInstance(app).saveStrategies(groups);
        // With true, the read is expected to return only the offer position 2011, with the icon
        // URL and call to action it was saved with.
        Map<String, AdGroup> read = StrategyStore.getInstance(app).queryStrategies("", true, "2010", "2011");
        assertEquals(Collections.singleton("2011"), read.keySet());
        AdEntry back = read.get("2011").getAdLists().get(0).get(0);
        assertEquals(Arrays.asList("icon url", "call to action"), Arrays.asList(back.getIconUrl(), back.getCallToAction()));
    }

    /** One parallel load of one AdMob placement; the placement loaded, or the failure code. */
    private static String parallelLoad(AbstractParallelLoader<?> loader, String placement) throws Exception {
        final Object[] result = new Object[1];
        loader.setCallback(new LoadCallback() {
            @Override public void onSuccess(AdWrapper wrapper) {
                result[0] = wrapper.getAdPid();
            }

            @Override public void onFail(AdErrorCode errorCode) {
                result[0] = errorCode;
            }
        });
        // Each call starts the loader on a single AdMob entry at tier 1 with the given placement.
        loader.startLoad(Collections.singletonList(entry("2", ADMOB, "{\"ad_pid\":\"" + placement + "\",\"ad_type\":1}", 1)));
        return await(result);
    }

    @Test
    public void aParallelLoaderStartedAgainLoadsOnlyItsNewSources() throws Exception {
        SourceConfig config = new SourceConfig();
        config.unitId = "unit-2013";
        config.placementId = "2013";
        // The second argument is null; the config names unit-2013 and position 2013.
        AbstractParallelLoader<?> loader = new InterstitialAdLoader.InterstitialParallelLoader(activity, null, config);
        assertEquals("first", parallelLoad(loader, "first"));
        // Started again on the same loader with a nofill placement, the result is NETWORK_NO_FILL
        // rather than first, so the source of the first start is not loaded again.
        assertEquals(AdErrorCode.NETWORK_NO_FILL.toString(), parallelLoad(loader, "nofill-2"));
    }
}
