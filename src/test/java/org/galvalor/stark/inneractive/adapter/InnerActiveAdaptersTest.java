package org.galvalor.stark.inneractive.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;

import java.util.Arrays;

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
public class InnerActiveAdaptersTest {
    private AdapterTestKit kit;

    @Before
    public void setUp() {
        ConsentProvider.setConsent(RuntimeEnvironment.getApplication(), true);
        kit = new AdapterTestKit("org.galvalor.stark.inneractive.adapter.InnerActiveReward",
                "org.galvalor.stark.inneractive.adapter.InnerActiveInterstitial",
                "org.galvalor.stark.inneractive.adapter.InnerActiveLiteBanner");
    }

    @Test
    public void rewardedVideoShowsAndRewardsAWatchedVideoWithTheUsersConsent() throws Exception {
        assertTrue(InneractiveAdManager.getGdprConsent());
        RewardVideoAd ad = (RewardVideoAd) kit.reward("iar:spot1");
        assertTrue(ad.isAdLoaded());
        ad.show();
        kit.idle();
        InneractiveFullscreenUnitController.clickShowing();
        InneractiveFullscreenUnitController.closeShowing(true);
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), kit.events);
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        ((InterstitialWrapperAd) kit.interstitial("ia1:spot2")).show();
        kit.idle();
        InneractiveFullscreenUnitController.clickShowing();
        InneractiveFullscreenUnitController.closeShowing(false);
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "closed"), kit.events);
    }

    @Test
    public void bannerShowsReportsAClickAndItsReleaseLeavesTheSdkUp() throws Exception {
        FrameLayout root = new FrameLayout(kit.activity);
        kit.activity.setContentView(root);
        NativeAd banner = (NativeAd) kit.nativeAd("ian:spot3");
        banner.bindView(new NativeViewBinder.Builder(root).build());
        kit.idle();
        root.getChildAt(0).performClick();
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked"), kit.events);
        banner.release();
        assertTrue(kit.nativeAd("ian:spot4") instanceof NativeAd);
    }

    @Test
    public void noFillReachesTheCallerAsAFailure() throws Exception {
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.reward("iar:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.interstitial("ia1:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.nativeAd("ian:nofill"));
    }
}
