package org.galvalor.stark.facebook.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.galvalor.stark.AdapterTestKit;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AnalyzeReporter;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {
    private AdapterTestKit kit;

    @Before
    public void setUp() {
        kit = new AdapterTestKit("org.galvalor.stark.facebook.adapter.FacebookReward",
                "org.galvalor.stark.facebook.adapter.FacebookInterstitial",
                "org.galvalor.stark.facebook.adapter.FacebookLiteBanner",
                "org.galvalor.stark.facebook.adapter.FacebookNative");
    }

    @Test
    public void rewardedVideoShowsAndRewardsACompletedVideo() throws Exception {
        RewardVideoAd ad = (RewardVideoAd) kit.reward("anr:video1");
        ad.show();
        kit.idle();
        RewardedVideoAd.clickShowing();
        RewardedVideoAd.closeShowing(true);
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), kit.events);
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        InterstitialWrapperAd ad = (InterstitialWrapperAd) kit.interstitial("an1:inter1");
        ad.show();
        kit.idle();
        InterstitialAd.clickShowing();
        InterstitialAd.closeShowing();
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "closed"), kit.events);
    }

    @Test
    public void bannerAndNativeShowReportClicksAndExpireWithTheSdkAd() throws Exception {
        FrameLayout bannerRoot = new FrameLayout(kit.activity);
        FrameLayout nativeRoot = new FrameLayout(kit.activity);
        FrameLayout content = new FrameLayout(kit.activity);
        content.addView(bannerRoot);
        content.addView(nativeRoot);
        kit.activity.setContentView(content);

        NativeAd banner = (NativeAd) kit.nativeAd("anln:banner1");
        banner.bindView(new NativeViewBinder.Builder(bannerRoot).build());
        kit.idle();
        bannerRoot.getChildAt(0).performClick();
        kit.idle();
        NativeAd nativeAd = (NativeAd) kit.nativeAd("an:native1");
        assertEquals("native1", nativeAd.getTitle());
        nativeAd.bindViewWithClickables(new NativeViewBinder.Builder(nativeRoot).build(),
                Collections.singletonList(nativeRoot));
        kit.idle();
        nativeRoot.performClick();
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "impressed", "clicked"), kit.events);
        // The analytics parser FacebookNative registers reads the SDK ad.
        assertEquals("native1 advertiser", AnalyzeReporter.analyze(new Bundle(),
                nativeAd.getNativeAdData().getSourceAd(), nativeAd.getNativeAdData().parserKey).advertiser);
        // The SDK's hour of validity, not the cache duration, decides the expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        assertFalse(nativeAd.isExpired());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertTrue(nativeAd.isExpired());
    }

    @Test
    public void noFillReachesTheCallerAsAFailure() throws Exception {
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.reward("anr:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.interstitial("an1:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.nativeAd("anln:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.nativeAd("an:nofill"));
    }
}
