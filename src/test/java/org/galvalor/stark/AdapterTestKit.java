package org.galvalor.stark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.RewardTerm;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdLoadListener2;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;
import unnamed.BaseNativeAd;
import unnamed.BaseRewardAd;
import unnamed.CustomNetworkFactory;
import unnamed.InterstitialRequestParams;
import unnamed.NativeRequestParams;
import unnamed.NativeListener;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

/**
 * Loads an adapter as the pipeline does for a strategy source naming its class (CustomNetworkFactory,
 * then loadAd with the request and listener of the ad type), and records its load result and events.
 */
public final class AdapterTestKit implements RewardListener, AdLoadListener2, NativeListener,
        InterstitialWrapperEventListener, NativeEventListener {
    public volatile Object loaded;
    public volatile AdErrorCode failure;
    public final List<String> events = new ArrayList<String>();

    public static AdapterTestKit load(String className, AdType type, String networkPlacementId) throws Exception {
        ContextHolder.init(RuntimeEnvironment.getApplication());
        AdRequestParams request = type == AdType.TYPE_REWARD ? new RewardRequestParams()
                : type == AdType.TYPE_INTERSTITIAL ? new InterstitialRequestParams() : new NativeRequestParams();
        request.adType = type;
        request.adSlotId = "slot";
        request.customClassName = className;
        request.sourcePlacementId = networkPlacementId;
        BaseCustomNetWork adapter = CustomNetworkFactory.createNetwork(className);
        assertTrue(adapter.isSupport());
        request.sourceTag = adapter.getSourceTag();
        AdapterTestKit kit = new AdapterTestKit();
        adapter.loadAd(ContextHolder.getContext(), request, kit);
        for (int i = 0; i < 500 && kit.loaded == null && kit.failure == null; i++) {
            kit.idle();
            Thread.sleep(10);
        }
        return kit;
    }

    /** Runs what the SDK stand-ins posted on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override public void onLoaded(BaseRewardAd ad) {
        ad.setEventListener(this);
        loaded = ad;
    }

    @Override public void onLoaded(BaseInterstitialAd ad) {
        ad.setEventListener(this);
        loaded = ad;
    }

    @Override public void onLoaded(BaseNativeAd ad) {
        ad.setNativeEventListener(this);
        loaded = ad;
    }

    @Override public void onLoadFail(AdErrorCode errorCode) {
        failure = errorCode;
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
