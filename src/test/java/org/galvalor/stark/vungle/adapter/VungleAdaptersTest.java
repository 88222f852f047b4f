package org.galvalor.stark.vungle.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.load;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import com.vungle.warren.Vungle;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.InterstitialRequestParams;
import unnamed.RewardRequestParams;

@RunWith(RobolectricTestRunner.class)
public class VungleAdaptersTest {
    private static final String INTERSTITIAL = "org.galvalor.stark.vungle.adapter.VungleInterstitial";
    private static final String REWARD = "org.galvalor.stark.vungle.adapter.VungleRewardAd";

    @Test
    public void loadsShowsAndReportsAfterInitWithTheAppKey() throws Exception {
        startHost();
        // The SDK refuses to start without the app key: the waiting load fails.
        assertEquals(AdErrorCode.AD_SOURCE_NOT_INIT, load(REWARD, new RewardRequestParams(), "vu-rew").error);

        startHost("com.vungle.app.key", "vu-key");
        AdapterHarness interstitial = load(INTERSTITIAL, new InterstitialRequestParams(), "vu-int");
        assertEquals("vu-key", Vungle.getAppId());
        interstitial.show();
        Vungle.clickShowing();
        Vungle.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = load(REWARD, new RewardRequestParams(), "vu-rew");
        reward.show();
        Vungle.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "rewarded", "closed"), reward.events);

        assertEquals(AdErrorCode.NETWORK_NO_FILL,
                load(INTERSTITIAL, new InterstitialRequestParams(), "nofill-int").error);
    }
}
