package org.galvalor.stark.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;

import java.util.Arrays;

import org.galvalor.stark.AdapterTestKit;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdaptersTest {
    private AdapterTestKit kit;

    @Before
    public void setUp() {
        ConsentProvider.setConsent(RuntimeEnvironment.getApplication(), true);
        kit = new AdapterTestKit("org.galvalor.stark.ironsource.IronSourceRewardAd",
                "org.galvalor.stark.ironsource.IronSourceInterstitial");
    }

    @Test
    public void rewardedVideoShowsAndRewardsAWatchedVideoWithTheUsersConsent() throws Exception {
        RewardVideoAd ad = (RewardVideoAd) kit.reward("isr:instance1");
        assertTrue(IronSource.hasConsent());
        ad.show();
        kit.idle();
        IronSource.clickShowing();
        IronSource.closeShowing(true);
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), kit.events);
    }

    @Test
    public void interstitialShowsOnceClicksAndCloses() throws Exception {
        InterstitialWrapperAd ad = (InterstitialWrapperAd) kit.interstitial("is1:instance2");
        assertTrue(ad.isAdLoaded());
        ad.show();
        // The instance's ad is used up by the show.
        assertFalse(ad.isAdLoaded());
        kit.idle();
        IronSource.clickShowing();
        IronSource.closeShowing(false);
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "closed"), kit.events);
    }

    @Test
    public void noFillReachesTheCallerAsAFailure() throws Exception {
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.reward("isr:nofill"));
        assertEquals(AdErrorCode.NETWORK_NO_FILL, kit.interstitial("is1:nofill"));
    }
}
