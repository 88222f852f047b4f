package org.galvalor.stark;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.RewardTerm;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdLoadListener2;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;
import unnamed.BaseNativeAd;
import unnamed.BaseRewardAd;
import unnamed.CustomNetworkFactory;
import unnamed.NativeListener;
import unnamed.RewardListener;

/**
 * Loads an adapter the way the pipeline does (CustomNetworkFactory by class name, then
 * CustomNetworkLoader's calls) and records what reaches the caller: the ad or the error, then the
 * shown ad's events.
 */
public class AdapterHarness implements AdLoadListener2, RewardListener, NativeListener,
        InterstitialWrapperEventListener, NativeEventListener {
    public Object ad;
    public AdErrorCode error;
    public final List<String> events = new ArrayList<String>();

    /** The host app with a resumed Activity and the given manifest meta-data (key, value, ...). */
    public static Activity startHost(String... metaData) {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        for (int i = 0; i < metaData.length; i += 2) {
            info.metaData.putString(metaData[i], metaData[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.getInstance(app).onActivityResumed(activity);
        return activity;
    }

    public static AdapterHarness start(String className, AdRequestParams request, String placementId)
            throws Exception {
        AdapterHarness harness = new AdapterHarness();
        BaseCustomNetWork adapter = CustomNetworkFactory.createNetwork(className);
        assertTrue(adapter.isSupport());
        request.customClassName = className;
        request.sourcePlacementId = placementId;
        request.sourceTag = adapter.getSourceTag();
        adapter.loadAd(RuntimeEnvironment.getApplication(), request, harness);
        return harness;
    }

    public static AdapterHarness load(String className, AdRequestParams request, String placementId)
            throws Exception {
        AdapterHarness harness = start(className, request, placementId);
        harness.settle();
        return harness;
    }

    public AdapterHarness settle() {
        until(() -> ad != null || error != null);
        return this;
    }

    public void show() {
        if (ad instanceof BaseRewardAd) {
            ((BaseRewardAd) ad).show();
        } else {
            ((BaseInterstitialAd) ad).show();
        }
        until(() -> events.contains("impressed"));
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 5 s. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    @Override
    public void onLoaded(BaseInterstitialAd loaded) {
        loaded.setEventListener(this);
        ad = loaded;
    }

    @Override
    public void onLoaded(BaseRewardAd loaded) {
        loaded.setEventListener(this);
        ad = loaded;
    }

    @Override
    public void onLoaded(BaseNativeAd loaded) {
        loaded.setNativeEventListener(this);
        ad = loaded;
    }

    @Override
    public void onLoadFail(AdErrorCode errorCode) {
        error = errorCode;
    }

    @Override
    public void onRewarded(RewardTerm rewardTerm) {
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
