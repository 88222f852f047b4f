/*
 * Drives ad adapters through the public StarkSdk API under Robolectric. startHost initialises the
 * SDK and a resumed Activity. Each of the three factory methods starts a load whose listener
 * stores the ad or the error code in a new harness. settle, show and until then run the main
 * looper until the expected callback has arrived. The loaded ad gets the harness itself as event
 * listener, so impressions, clicks, rewards and closes are appended to events in delivery order,
 * which tests compare exactly.
 */
package org.galvalor.stark;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.FullScreenAdConfig;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdConfig;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.galvalor.stark.openapi.RewardVideoAdListener;
import org.galvalor.stark.openapi.SdkConfig;
import org.galvalor.stark.openapi.StarkSdk;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Loads a network's ads through the public API with a local "tag:placementId" strategy naming the
 * adapter, and records what reaches the caller: the ad or the error, then the ad's events.
 */
public class AdapterHarness implements InterstitialWrapperEventListener, NativeEventListener {
    /**
     * Holds the loaded InterstitialWrapperAd, RewardVideoAd or NativeAd; it stays null on a failed
     * load, which sets error instead.
     */
    public Object ad;
    public AdErrorCode error;
    /**
     * Event names in arrival order; tests check them with contains while waiting and with an exact
     * list afterwards.
     */
    public final List<String> events = new ArrayList<String>();

    /**
     * Starts the SDK with the network's adapters, the host's manifest meta-data (key, value, ...)
     * and a resumed Activity.
     */
    public static Activity startHost(String[] adapters, String... metaData) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Replaces the meta-data bundle outright, so only the pairs passed here are visible.
        // ("reward.sdk.adcolony.appid", "ac-app") puts one key; an odd number of strings throws
        // ArrayIndexOutOfBoundsException at i + 1.
        info.metaData = new Bundle();
        for (int i = 0; i < metaData.length; i += 2) {
            info.metaData.putString(metaData[i], metaData[i + 1]);
        }
        StarkSdk.init(app, new SdkConfig.Builder().setAdapterNames(Arrays.asList(adapters)).build(),
                app.getPackageName());
        // setup() takes the Activity through create, start and resume before it is handed to the
        // tracker.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test has its own Application; the tracker follows the first one's callbacks.
        ActivityTracker.getInstance(app).onActivityResumed(activity);
        return activity;
    }

    public static AdapterHarness interstitial(Activity activity, String position, String strategy) {
        final AdapterHarness harness = new AdapterHarness();
        // The unit id is "unit-" plus the position, and the strategy becomes the source tag:
        // "ac1:ac-int" names tag ac1 and placement ac-int.
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(activity, "unit-" + position, position)
                .setAdConfig(new FullScreenAdConfig.Builder().setSourceTag(strategy).build()).build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                harness.error = errorCode;
            }

            @Override public void onAdLoaded(InterstitialWrapperAd loaded) {
                // The harness registers for events as soon as the ad arrives, before a test can
                // show it.
                loaded.setEventListener(harness);
                harness.ad = loaded;
            }
        });
        // load() returns before the network answers, so callers chain settle() to wait for the
        // result.
        ad.load();
        return harness;
    }

    public static AdapterHarness reward(Activity activity, String position, String strategy) {
        final AdapterHarness harness = new AdapterHarness();
        RewardVideoAd ad = new RewardVideoAd.Builder(activity, "unit-" + position, position)
                .setRewardConfig(new FullScreenAdConfig.Builder().setSourceTag(strategy).build()).build();
        ad.setAdListener(new RewardVideoAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                harness.error = errorCode;
            }

            @Override public void onAdLoaded(RewardVideoAd loaded) {
                loaded.setRewardAdEventListener(harness);
                harness.ad = loaded;
            }
        });
        ad.load();
        return harness;
    }

    public static AdapterHarness nativeAd(Activity activity, String position, String strategy) {
        final AdapterHarness harness = new AdapterHarness();
        NativeAdLoader loader = new NativeAdLoader.Builder(activity, "unit-" + position, position)
                .setAdConfig(new NativeAdConfig.Builder().setSourceTag(strategy).build()).build();
        loader.setAdListener(new NativeAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                harness.error = errorCode;
            }

            @Override public void onAdLoaded(NativeAd loaded) {
                loaded.setEventListener(harness);
                harness.ad = loaded;
            }
        });
        loader.load();
        return harness;
    }

    public AdapterHarness settle() {
        // Either outcome ends the wait; a load that neither fills nor fails ends in until's
        // failure after about 5 s.
        until(() -> ad != null || error != null);
        return this;
    }

    /**
     * Only for a loaded reward or interstitial ad: a NativeAd fails the cast in the else branch,
     * and a null ad throws NullPointerException.
     */
    public void show() {
        if (ad instanceof RewardVideoAd) {
            ((RewardVideoAd) ad).show();
        } else {
            ((InterstitialWrapperAd) ad).show();
        }
        // Returns once the impression is reported, so later clicks and closes act on an ad that is
        // already showing.
        until(() -> events.contains("impressed"));
    }

    /** Binds the native ad or banner to the root view (with an optional media view id). */
    public void bind(View root, int mediaId) {
        ((NativeAd) ad).bindView(new NativeViewBinder.Builder(root).setMediaId(mediaId).build());
    }

    /**
     * Runs the main looper until the condition holds, for up to 5 s; its clock stands still, so no
     * timeout of the pipeline answers for a network that never does.
     */
    public static void until(BooleanSupplier condition) {
        // Each of the 500 rounds idles the looper, then sleeps 10 ms, which leaves real time for
        // work off the main thread before the next round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the condition was false after every round.
        fail("timed out");
    }

    @Override
    public void onRewarded(RewardTerm rewardTerm) {
        // Each callback appends one name, so a repeated callback shows up as a duplicate entry and
        // breaks the exact-order assertions.
        events.add("rewarded");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onAdImpressed() {
        events.add("impressed");
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }
}
