package org.galvalor.stark.adcolony.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.load;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import com.adcolony.sdk.AdColony;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.InterstitialRequestParams;
import unnamed.RewardRequestParams;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdaptersTest {
    private static final String INTERSTITIAL = "org.galvalor.stark.adcolony.adapter.AdColonyInterstitialAd";
    private static final String REWARD = "org.galvalor.stark.adcolony.adapter.AdColonyRewardAd";

    @Test
    public void loadsShowsAndReports() throws Exception {
        startHost("reward.sdk.adcolony.appid", "ac-app");
        AdapterHarness interstitial = load(INTERSTITIAL, new InterstitialRequestParams(), "ac-int");
        assertEquals("ac-app", AdColony.getAppId());
        interstitial.show();
        AdColony.clickShowing();
        AdColony.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = load(REWARD, new RewardRequestParams(), "ac-rew");
        reward.show();
        AdColony.clickShowing();
        AdColony.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        assertEquals(AdErrorCode.NETWORK_NO_FILL, load(REWARD, new RewardRequestParams(), "nofill-rew").error);
    }
}
