/*
 * Drives the public interstitial, rewarded video and native banner APIs end to end after
 * StarkSdk.init. It checks loads, shows, impressions, clicks, rewards, failure codes, tier
 * fallback and the interstitial cache. Each load sets a source tag of comma-separated tiers, each
 * a tag with a placement id after the colon, and the loaded ad reports that placement id. The main
 * looper runs only when the test idles it, so await idles it between polls, and each show step is
 * followed by an idle so its event is recorded before the next step. JUnit makes a new instance
 * for each test, so the events list starts empty every time.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.InterstitialAdCache;

/**
 * The three public ad kinds load through the caller's fallback string and the real pipeline
 * (strategy, tiers, CustomNetworkFactory, the AdMob and Unity adapters over their stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // With only these three adapter classes named, the assertions below find the AdMob
        // interstitial and banner and the Unity rewarded adapter serving the loads.
        StarkSdk.init(app, new SdkConfig.Builder().setAdapterNames(Arrays.asList(
                "org.galvalor.stark.admob.adapter.AdmobInterstitial",
                "org.galvalor.stark.admob.adapter.AdmobBanner",
                "org.galvalor.stark.unity.adapter.UnityRewardAd")).build(), app.getPackageName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test has its own Application; the tracker follows the first one's callbacks.
        ActivityTracker.getInstance(app).onActivityResumed(activity);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for at most 10 seconds of wall time. Each round idles the main looper, then sleeps
        // 5 ms so work on other threads can go on, and fails with "timed out" once the deadline
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Loads an interstitial for a position; returns the loaded ad or the failure code. */
    private Object loadInterstitial(String position, String strategy) throws Exception {
        // A one-element array, because the anonymous listener can only write through a final
        // reference. It ends up holding either the ad or the AdErrorCode, and await stops once it
        // is set.
        final Object[] result = new Object[1];
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(activity, "unit-" + position, position)
                .setAdConfig(new FullScreenAdConfig.Builder().setSourceTag(strategy).build()).build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                result[0] = errorCode;
            }

            @Override public void onAdLoaded(InterstitialWrapperAd loaded) {
                result[0] = loaded;
            }
        });
        ad.load();
        await(() -> result[0] != null);
        return result[0];
    }

    private RewardVideoEventListener recorder() {
        // Built as the interstitial listener but returned as the rewarded type, so one recorder
        // serves both tests; the interstitial test casts it back. Every callback appends to this
        // instance's events list.
        return new InterstitialWrapperEventListener() {
            @Override public void onRewarded(RewardTerm rewardTerm) {
                events.add("rewarded");
            }

            @Override public void onAdClosed() {
                events.add("closed");
            }

            @Override public void onAdImpressed() {
                events.add("impressed");
            }

            @Override public void onAdClicked() {
                events.add("clicked");
            }
        };
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsEvents() throws Exception {
        InterstitialWrapperAd ad = (InterstitialWrapperAd) loadInterstitial("1001", "ab1:inter-1");
        assertTrue(ad.isAdLoaded());
        assertEquals("inter-1", ad.getPlacementId());
        ad.setEventListener((InterstitialWrapperEventListener) recorder());
        ad.show();
        // Each idle lets the previous step's callback run, so events are recorded in the order
        // they were triggered.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd.clickShowing();
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd.closeShowing();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("impressed", "clicked", "closed"), events);
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        // Makes the placement named in the source tag available before the load.
        UnityAds.setPlacements("rewardedVideo");
        final RewardVideoAd[] loaded = new RewardVideoAd[1];
        RewardVideoAd ad = new RewardVideoAd.Builder(activity, "unit-reward", "1002")
                .setRewardConfig(new FullScreenAdConfig.Builder().setSourceTag("unr:rewardedVideo").build()).build();
        ad.setAdListener(new RewardVideoAdListener() {
            // Failures are ignored here, so a failed load shows up as the await below timing out.
            @Override public void onAdFail(AdErrorCode errorCode) {
            }

            @Override public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                loaded[0] = rewardVideoAd;
            }
        });
        ad.load();
        await(() -> loaded[0] != null);
        // The class name shows that the Unity adapter served the load.
        assertEquals("UnityRewardAd", ad.getSampleClassName());
        ad.setRewardAdEventListener(recorder());
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        UnityAds.clickShowing();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing with true reports the reward before the close, which gives four events.
        UnityAds.closeShowing(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), events);
    }

    @Test
    public void nativeBannerLoadsBindsAndReportsImpressionAndClick() throws Exception {
        final NativeAd[] loaded = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(activity, "unit-banner", "1003")
                .setAdConfig(new NativeAdConfig.Builder().setSourceTag("abn:banner-1").build()).build();
        loader.setAdListener(new NativeAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
            }

            @Override public void onAdLoaded(NativeAd nativeAd) {
                loaded[0] = nativeAd;
            }
        });
        loader.load();
        await(() -> loaded[0] != null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        loaded[0].setEventListener(new NativeEventListener() {
            @Override public void onAdImpressed() {
                events.add("impressed");
            }

            @Override public void onAdClicked() {
                events.add("clicked");
            }
        });
        // Binding adds the banner view as the container's first child. "impressed" is expected
        // from binding alone, and "clicked" from the click that follows.
        loaded[0].bindView(new NativeViewBinder.Builder(container).build());
        shadowOf(Looper.getMainLooper()).idle();
        AdView banner = (AdView) container.getChildAt(0);
        assertNotNull(banner);
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("impressed", "clicked"), events);
    }

    @Test
    public void networkFailureReachesTheCallerWithItsCode() throws Exception {
        assertEquals(AdErrorCode.NETWORK_NO_FILL, loadInterstitial("1004", "ab1:nofill-1"));
    }

    @Test
    public void tiersAreTriedInOrderAndAFailedOneFallsToTheNext() throws Exception {
        // The first tier fails with no fill, so the pipeline moves on. The second tier loads, and
        // its placement "first" is reported rather than the third tier's.
        InterstitialWrapperAd ad = (InterstitialWrapperAd) loadInterstitial("1005", "ab1:nofill-1,ab1:first,ab1:second");
        assertEquals("first", ad.getPlacementId());
    }

    @Test
    public void aCachedAdServesTheNextLoadUntilItExpires() throws Exception {
        InterstitialWrapperAd ad = (InterstitialWrapperAd) loadInterstitial("1006", "ab1:cached-1");
        // Interstitials are kept in InterstitialAdCache.
        InterstitialAdCache.getInstance().putAd("1006", "cached-1", ad.getAdWrapper());
        InterstitialWrapperAd fromCache = (InterstitialWrapperAd) loadInterstitial("1006", "ab1:nofill-2");
        assertEquals("cached-1", fromCache.getPlacementId());

        // The entry is put again, then the main looper clock moves one millisecond past the cache
        // duration. This time the failing tier's NETWORK_NO_FILL reaches the caller.
        InterstitialAdCache.getInstance().putAd("1006", "cached-1", ad.getAdWrapper());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StarkConfig.getCacheDuration("2") + 1));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, loadInterstitial("1006", "ab1:nofill-2"));
    }

    @Test
    public void anImageGivesBackADrawableThatIsNotABitmap() {
        ColorDrawable drawable = new ColorDrawable(0);
        // The image keeps the drawable it was given; assertSame checks that the very same instance
        // comes back.
        assertSame(drawable, new AdImage("http://image.example/1", drawable).getDrawable());
    }
}
