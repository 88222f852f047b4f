package org.galvalor.stark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.AdConfig2;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdConfig;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.galvalor.stark.openapi.RewardVideoAdListener;
import org.galvalor.stark.openapi.RewardVideoConfig;
import org.galvalor.stark.openapi.SdkConfig;
import org.galvalor.stark.openapi.StarkSdk;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK with the given adapters and loads ads through the public classes for a new position
 * whose local strategy is "parseTag:networkPlacementId"; records the events of the loaded ads.
 */
public final class AdapterTestKit implements InterstitialWrapperEventListener, NativeEventListener {
    private static int position = 5000;
    public final Activity activity;
    public final List<String> events = new ArrayList<String>();

    public AdapterTestKit(String... adapterClassNames) {
        Application app = RuntimeEnvironment.getApplication();
        StarkSdk.init(app, new SdkConfig.Builder().setAdapterNames(Arrays.asList(adapterClassNames)).build(),
                app.getPackageName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test has its own Application; the tracker follows the first one's callbacks.
        ActivityTracker.getInstance(app).onActivityResumed(activity);
    }

    /** The loaded RewardVideoAd, or the failure's AdErrorCode. */
    public Object reward(String strategy) throws Exception {
        final Object[] result = new Object[1];
        RewardVideoAd ad = new RewardVideoAd.Builder(activity, "unit", String.valueOf(++position))
                .setRewardConfig(new RewardVideoConfig.Builder().setSourceTag(strategy).build()).build();
        ad.setAdListener(new RewardVideoAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                result[0] = errorCode;
            }

            @Override public void onAdLoaded(RewardVideoAd loaded) {
                loaded.setRewardAdEventListener(AdapterTestKit.this);
                result[0] = loaded;
            }
        });
        ad.load();
        return await(result);
    }

    /** The loaded InterstitialWrapperAd, or the failure's AdErrorCode. */
    public Object interstitial(String strategy) throws Exception {
        final Object[] result = new Object[1];
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(activity, "unit", String.valueOf(++position))
                .setAdConfig(new AdConfig2.Builder().setSourceTag(strategy).build()).build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                result[0] = errorCode;
            }

            @Override public void onAdLoaded(InterstitialWrapperAd loaded) {
                loaded.setEventListener(AdapterTestKit.this);
                result[0] = loaded;
            }
        });
        ad.load();
        return await(result);
    }

    /** The loaded NativeAd (natives and banners), or the failure's AdErrorCode. */
    public Object nativeAd(String strategy) throws Exception {
        final Object[] result = new Object[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(activity, "unit", String.valueOf(++position))
                .setAdConfig(new NativeAdConfig.Builder().setSourceTag(strategy).build()).build();
        loader.setAdListener(new NativeAdListener() {
            @Override public void onAdFail(AdErrorCode errorCode) {
                result[0] = errorCode;
            }

            @Override public void onAdLoaded(NativeAd loaded) {
                loaded.setEventListener(AdapterTestKit.this);
                result[0] = loaded;
            }
        });
        loader.load();
        return await(result);
    }

    private Object await(Object[] result) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(5);
        }
        return result[0];
    }

    /** Runs what the SDK stand-ins posted on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
}
