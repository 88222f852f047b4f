package org.galvalor.stark.applovin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;

import java.util.Arrays;
import java.util.Collections;

import org.galvalor.stark.AdapterTestKit;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {
    private AdapterTestKit kit;

    @Before
    public void setUp() {
        ConsentProvider.setConsent(RuntimeEnvironment.getApplication(), true);
        kit = new AdapterTestKit("org.galvalor.stark.applovin.adapter.AppLovinRewardAd",
                "org.galvalor.stark.applovin.adapter.AppLovinInterstitial",
                "org.galvalor.stark.applovin.adapter.AppLovinLiteBanner",
                "org.galvalor.stark.applovin.adapter.ApplovinNative");
    }

    @Test
    public void rewardedVideoShowsAndRewardsAWatchedVideoWithTheUsersConsent() throws Exception {
        RewardVideoAd ad = (RewardVideoAd) kit.reward("alr:zone1");
        assertTrue(ad.isAdLoaded());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(kit.activity));
        ad.show();
        kit.idle();
        AppLovinIncentivizedInterstitial.clickShowing();
        AppLovinIncentivizedInterstitial.closeShowing(true);
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), kit.events);
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        ((InterstitialWrapperAd) kit.interstitial("al1:zone2")).show();
        kit.idle();
        AppLovinInterstitialAd.clickShowing();
        AppLovinInterstitialAd.closeShowing();
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "closed"), kit.events);
    }

    @Test
    public void bannerAndNativeShowInTheCallersViewsAndReportClicks() throws Exception {
        FrameLayout bannerRoot = new FrameLayout(kit.activity);
        FrameLayout nativeRoot = new FrameLayout(kit.activity);
        FrameLayout content = new FrameLayout(kit.activity);
        content.addView(bannerRoot);
        content.addView(nativeRoot);
        kit.activity.setContentView(content);

        NativeAd banner = (NativeAd) kit.nativeAd("aln:zone3");
        assertTrue(banner.getNativeAdData().isBanner());
        banner.bindView(new NativeViewBinder.Builder(bannerRoot).build());
        kit.idle();
        bannerRoot.getChildAt(0).performClick();
        kit.idle();
        NativeAd nativeAd = (NativeAd) kit.nativeAd("al:zone4");
        assertEquals("zone4", nativeAd.getTitle());
        nativeAd.bindViewWithClickables(new NativeViewBinder.Builder(nativeRoot).build(),
                Collections.singletonList(nativeRoot));
        kit.idle();
        nativeRoot.performClick();
        assertEquals(Arrays.asList("impressed", "clicked", "impressed", "clicked"), kit.events);
    }

    @Test
    public void noFillReachesTheCallerAsAFailure() throws Exception {
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.reward("alr:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.interstitial("al1:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.nativeAd("aln:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.nativeAd("al:nofill"));
    }
}
