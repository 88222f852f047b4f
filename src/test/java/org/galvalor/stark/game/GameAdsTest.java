/*
 * Robolectric tests of the game ad API from launch to close. Each test sets cloud values and app
 * metadata, launches the SDK with Recorder listeners for every ad kind, and drives the shown ad
 * through static click and close calls on the network SDK classes. setUp clears the non-final
 * static fields of the SDK classes. It also installs cloud callbacks that capture the attribute
 * listener the game adds, so a test can push a cloud update later. The events and loads lists
 * gather callbacks in order and are compared with expected lists, and failure keeps the latest
 * load failure reason.
 */
package org.galvalor.stark.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.interstitial.InterstitialManager;
import org.galvalor.stark.game.ads.interstitial.InterstitialPool;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.ads.manager.AdCachePool;
import org.galvalor.stark.game.ads.reward.RewardAdLoader;
import org.galvalor.stark.game.ads.reward.RewardAdPool;
import org.galvalor.stark.game.bridge.MoPubInitializer;
import org.galvalor.stark.game.context.GlobalFlags;
import org.galvalor.stark.game.manager.AdLifecycleManager;
import org.galvalor.stark.game.manager.BannerAdManager;
import org.galvalor.stark.game.manager.InterstitialAdManager;
import org.galvalor.stark.game.manager.RewardAdManager;
import org.galvalor.stark.game.openapi.BannerAd;
import org.galvalor.stark.game.openapi.InterstitialAd;
import org.galvalor.stark.game.openapi.RewardVideoAd;
import org.galvalor.stark.game.openapi.StarkGameAdSDK;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.StarkSdk;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CloudCallbacks;
import unnamed.CloudConfig;

/**
 * The game's ad API from launch: StarkGameAdSDK.initADSDK, then an Activity standing for the game;
 * ads come through the mediation (type 1), IronSource (2) or MoPub (3) by the cloud key "Sy2Mrf".
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    /**
     * Cloud section that every test writes and that setUp clears.
     */
    private static final String SECTION = "g_trade_game_app_v1";
    /**
     * Impressed, clicked, rewarded and closed callbacks from all ad kinds, in arrival order, with
     * no kind attached.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One entry per load outcome: the kind on success, or the kind followed by " failed".
     */
    private final List<String> loads = new ArrayList<>();
    /**
     * Holds every pair ever passed to cloud(), so a later call re-sends earlier keys as well.
     */
    private final Map<String, String> cloud = new HashMap<>();
    /**
     * Reason from the latest onAdFail; null until a load fails.
     */
    private String failure;
    /**
     * Captured in setUp when the game adds an attribute listener; the network switching test calls
     * it directly.
     */
    private CloudConfig.Listener cloudListener;
    private Application app;
    private Activity activity;

    /** The game's listener for every ad kind; loads are told apart by kind. */
    private class Recorder implements GameRewardAdListener, GameInterstitialAdListener, GameBannerEventAdListener, AdLoadListener {
        /**
         * Label written into loads; events carry no label, so tests tell kinds apart only by
         * order.
         */
        private final String kind;

        Recorder(String kind) {
            this.kind = kind;
        }

        @Override public void onAdImpressed() {
            events.add("impressed");
        }

        @Override public void onAdClosed() {
            events.add("closed");
        }

        @Override public void onAdClicked() {
            events.add("clicked");
        }

        @Override public void onRewarded() {
            events.add("rewarded");
        }

        @Override public void onAdLoadSuccess() {
            loads.add(kind);
        }

        /**
         * Overwrites any earlier reason, so tests read it right after awaiting a single failure.
         */
        @Override public void onAdFail(String reason) {
            failure = reason;
            loads.add(kind + " failed");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps static state between the tests of a class: each test starts a fresh game.
        for (Class<?> c : new Class<?>[]{StarkGameAdSDK.class, AdLifecycleManager.class, RewardAdManager.class,
                InterstitialAdManager.class, BannerAdManager.class, org.galvalor.stark.game.ads.manager.BannerAdManager.class,
                InterstitialManager.class, InterstitialPool.class, RewardAdLoader.class, RewardAdPool.class,
                AdCachePool.class, MoPubInitializer.class, GlobalFlags.class, StarkSdk.class, ActivityTracker.class}) {
            // Static non-final fields only. Booleans are reset to false and all others to null, so
            // each test sees the SDK as if never started.
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        CloudConfig.init(app);
        // Drops values an earlier test left in the section before any cloud() call.
        CloudConfig.clearKey(SECTION);
        // The cloud core: keeps the listener the game adds, to deliver an update later.
        CloudCallbacks.register(new CloudCallbacks.Callbacks() {
            @Override public void onKeysAdded(String[] keys) {
            }

            @Override public void onAttributeListenerAdded(CloudConfig.Listener listener, String... keys) {
                cloudListener = listener;
            }

            @Override public void onFileListenerAdded(CloudConfig.FileListener listener, String... keys) {
            }

            // Both lookups return the default they are given, so nothing is supplied through these
            // callbacks.
            @Override public String getStringFromConfig(String key, String name, String def) {
                return def;
            }

            @Override public String getString(String name, String def) {
                return def;
            }
        });
    }

    /**
     * Takes key and value pairs, and an odd count throws at keyValues[i + 1]. Each call puts a
     * fresh copy of the whole accumulated map.
     */
    private void cloud(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            cloud.put(keyValues[i], keyValues[i + 1]);
        }
        CloudConfig.put(SECTION, new HashMap<>(cloud));
    }

    private void metaData(String key, Object value) {
        // Edits the package info Robolectric keeps for the app and creates the metaData bundle
        // when it is absent. Integers are stored as ints, and any other value is cast to String.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        if (value instanceof Integer) {
            info.applicationInfo.metaData.putInt(key, (Integer) value);
        } else {
            info.applicationInfo.metaData.putString(key, (String) value);
        }
    }

    /** Launches the game: the SDK, the game's listeners, then its first Activity. */
    private void launch() {
        StarkGameAdSDK.initADSDK(app);
        // Separate Recorder objects serve as ad listener and as load status listener, and both
        // write into the shared lists.
        RewardVideoAd.setAdListener(new Recorder("reward"));
        RewardVideoAd.setAdLoadStatusListener(new Recorder("reward"));
        InterstitialAd.setAdListener(new Recorder("interstitial"));
        InterstitialAd.setAdLoadStatusListener(new Recorder("interstitial"));
        BannerAd.setAdListener(new Recorder("banner"));
        BannerAd.setAdLoadStatusListener(new Recorder("banner"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Wall-clock deadline of 20 s. Each round idles the main looper and sleeps 5 ms, so work
        // from other threads can post back.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardThroughTheMediation() throws Exception {
        // Registers rewardedVideo as a Unity placement, the name the unit id below uses.
        UnityAds.setPlacements("rewardedVideo");
        cloud("p2q1ra", "3001", "DG2bB7H", "unr:rewardedVideo");
        launch();
        await(RewardVideoAd::isAdReady);
        assertTrue(loads.contains("reward"));
        RewardVideoAd.showAd();
        idle();
        UnityAds.clickShowing();
        idle();
        UnityAds.closeShowing(true);
        idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), events);
    }

    @Test
    public void rewardThroughAdmobAfterItsNoFill() throws Exception {
        // The first unit is a no-fill one, so the first load fails and failure holds
        // NETWORK_NO_FILL as text.
        cloud("p2q1ra", "3009", "DG2bB7H", "abr:nofill-9");
        launch();
        await(() -> failure != null);
        assertEquals(AdErrorCode.NETWORK_NO_FILL.toString(), failure);
        // New cloud values, then an explicit loadAd. The reward becomes ready only through the new
        // unit.
        cloud("p2q1ra", "3010", "DG2bB7H", "abr:reward-10");
        RewardVideoAd.loadAd();
        await(RewardVideoAd::isAdReady);
        RewardVideoAd.showAd();
        idle();
        RewardedVideoAd.clickShowing();
        idle();
        RewardedVideoAd.closeShowing(true);
        idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), events);
    }

    @Test
    public void interstitialThroughTheMediation() throws Exception {
        cloud("T8gshi", "3002", "t4E93b", "ab1:inter-1");
        launch();
        await(InterstitialAd::isAdReady);
        InterstitialAd.showAd();
        idle();
        com.google.android.gms.ads.InterstitialAd.clickShowing();
        idle();
        com.google.android.gms.ads.InterstitialAd.closeShowing();
        idle();
        assertEquals(Arrays.asList("impressed", "clicked", "closed"), events);
    }

    @Test
    public void bannerAtTheChosenEdgeAndHidden() throws Exception {
        // Metadata 3003 with "b" at show gives a bottom-centred banner, and "t" later gives a
        // top-centred one.
        metaData("game.banner.ad.position", 3003);
        cloud("gHGKKfq", "abn:banner-1");
        launch();
        await(BannerAd::isAdReady);
        BannerAd.showAd("b");
        idle();
        // The banner container is found in the activity's window by id, and its layout gravity
        // carries the chosen edge.
        FrameLayout banner = activity.getWindow().getDecorView().findViewById(R.id.add_banner_view);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("impressed", "clicked"), events);
        // Hiding makes the container GONE, and the next show below makes it VISIBLE again.
        BannerAd.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());

        BannerAd.loadAd();
        await(BannerAd::isAdReady);
        BannerAd.showAd("t");
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // The game's activity made again: the next banner shows on its screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAd.loadAd();
        await(BannerAd::isAdReady);
        BannerAd.showAd("b");
        idle();
        assertEquals(View.VISIBLE, activity.getWindow().getDecorView().findViewById(R.id.add_banner_view).getVisibility());
    }

    // Also the show interval gate: within it an interstitial loaded again is neither ready nor shown.
    @Test
    public void rewardAndInterstitialThroughIronSource() throws Exception {
        // Type 2 picks IronSource, and the app key comes from metadata; the added cloud value
        // governs the gate checked at the end.
        cloud("Sy2Mrf", "2", "WGu8ieQ", "60");
        metaData("com.ironsource.sdk.appKey", "app-1");
        launch();
        await(() -> RewardVideoAd.isAdReady() && InterstitialAd.isAdReady());
        assertTrue(loads.contains("reward"));
        RewardVideoAd.showAd();
        idle();
        IronSource.clickShowing();
        idle();
        IronSource.closeShowing(true);
        idle();
        InterstitialAd.showAd();
        idle();
        IronSource.clickShowing();
        idle();
        IronSource.closeShowing(false);
        idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed", "impressed", "clicked", "closed"), events);

        // Inside the gate a new load still reports success, yet isAdReady is false and showAd adds
        // nothing, leaving 7 events.
        loads.clear();
        InterstitialAd.loadAd();
        idle();
        assertEquals(Arrays.asList("interstitial"), loads);
        assertFalse(InterstitialAd.isAdReady());
        InterstitialAd.showAd();
        idle();
        assertEquals(7, events.size());
    }

    @Test
    public void rewardAndInterstitialThroughMoPub() throws Exception {
        cloud("Sy2Mrf", "3", "ugR9cA", "inter-unit", "vactPJ0", "reward-unit");
        launch();
        idle();
        // Runs the tasks posted within one second of launch before waiting for the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(RewardVideoAd::isAdReady);
        RewardVideoAd.showAd();
        idle();
        MoPubRewardedVideos.clickShowing();
        idle();
        MoPubRewardedVideos.closeShowing(true);
        idle();
        // The interstitial is awaited only after the reward has closed; both come from the unit
        // ids in the cloud.
        await(InterstitialAd::isAdReady);
        InterstitialAd.showAd();
        idle();
        MoPubInterstitial.clickShowing();
        idle();
        MoPubInterstitial.closeShowing();
        idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed", "impressed", "clicked", "closed"), events);
    }

    @Test
    public void aFailedLoadIsRetriedAfterTheLimitersDelay() throws Exception {
        // The main unit never fills, and an extra value of 5 is set. After the failure, 4 s bring
        // no new load, and the fifth second brings the second load outcome.
        cloud("T8gshi", "3006", "t4E93b", "ab1:nofill-6", "3qIUgS", "5");
        launch();
        await(() -> loads.contains("interstitial failed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("interstitial failed"), loads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> loads.size() == 2);
    }

    @Test
    public void theStandbyInterstitialShowsWhenTheMainOnesFail() throws Exception {
        // The main unit fails and the standby unit fills, so the ad is ready with no
        // "interstitial" success. It shows with impressed and closed only, since no click is made.
        cloud("T8gshi", "3007", "t4E93b", "ab1:nofill-7", "4rfwaD", "3008", "53DDEe", "ab1:standby-1");
        launch();
        await(InterstitialAd::isAdReady);
        assertFalse(loads.contains("interstitial"));
        InterstitialAd.showAd();
        idle();
        com.google.android.gms.ads.InterstitialAd.closeShowing();
        idle();
        assertEquals(Arrays.asList("impressed", "closed"), events);
    }

    @Test
    public void theCloudSwitchesTheNetworkAndTheGamesListenersFollow() throws Exception {
        // Launched with no network type set. The metadata and type 2 are added afterwards and
        // pushed through the captured listener, and the listeners set at launch still get the
        // IronSource events.
        launch();
        metaData("com.ironsource.sdk.appKey", "app-2");
        cloud("Sy2Mrf", "2");
        cloudListener.onCloudAttributeUpdated(SECTION, new HashMap<>(cloud));
        await(RewardVideoAd::isAdReady);
        RewardVideoAd.showAd();
        idle();
        IronSource.closeShowing(true);
        idle();
        assertEquals(Arrays.asList("impressed", "rewarded", "closed"), events);
    }
}
