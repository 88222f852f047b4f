package org.galvalor.stark.chartboost.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.load;
import static org.galvalor.stark.AdapterHarness.start;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import com.chartboost.sdk.Chartboost;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.InterstitialRequestParams;
import unnamed.RewardRequestParams;

@RunWith(RobolectricTestRunner.class)
public class ChartBoostAdaptersTest {
    private static final String INTERSTITIAL = "org.galvalor.stark.chartboost.adapter.ChartBoostInterstitial";
    private static final String REWARD = "org.galvalor.stark.chartboost.adapter.ChartBoostRewardAd";

    @Test
    public void interstitialAndRewardLoadedTogetherShowAndReport() throws Exception {
        startHost();
        assertEquals(AdErrorCode.NETWORK_INVALID_PARAMETER,
                load(INTERSTITIAL, new InterstitialRequestParams(), "cb-int").error);

        startHost("chartboost_api_appkey", "cb-key", "chartboost_api_appsign", "cb-sign");
        AdapterHarness interstitial = start(INTERSTITIAL, new InterstitialRequestParams(), "cb-int");
        AdapterHarness reward = start(REWARD, new RewardRequestParams(), "cb-rew");
        interstitial.settle();
        reward.settle();
        assertEquals("cb-key", Chartboost.getAppId());

        interstitial.show();
        Chartboost.clickShowing();
        Chartboost.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        reward.show();
        Chartboost.clickShowing();
        Chartboost.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        assertEquals(AdErrorCode.NETWORK_NO_FILL, load(REWARD, new RewardRequestParams(), "nofill-rew").error);
    }
}
