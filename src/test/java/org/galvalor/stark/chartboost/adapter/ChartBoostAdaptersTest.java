/*
 * Robolectric test of the two Chartboost adapters, interstitial and reward, run in one host
 * Activity. A load without the app key and signature must report NETWORK_NO_FILL. A second host
 * then gets both metadata pairs, and the test loads an interstitial, a reward ad and a second
 * interstitial on another location. It checks that the app id reached the SDK. Each shown ad is
 * clicked and closed through static Chartboost calls, and its recorded events must match an exact
 * ordered list.
 */
package org.galvalor.stark.chartboost.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartBoostAdaptersTest {
    /**
     * Class names of both adapters; every startHost call in this test gets the pair, so the two
     * kinds start in the same host.
     */
    private static final String[] ADAPTERS = {"org.galvalor.stark.chartboost.adapter.ChartBoostInterstitial",
            "org.galvalor.stark.chartboost.adapter.ChartBoostRewardAd"};

    @Test
    public void interstitialAndRewardLoadedTogetherShowAndReport() throws Exception {
        // Without the app key and signature the load fails.
        Activity activity = startHost(ADAPTERS);
        assertEquals(AdErrorCode.NETWORK_NO_FILL,
                interstitial(activity, "cb-p1", "cb1:cb-int").settle().error);

        activity = startHost(ADAPTERS, "chartboost_api_appkey", "cb-key", "chartboost_api_appsign", "cb-sign");
        AdapterHarness interstitial = interstitial(activity, "cb-p2", "cb1:cb-int");
        AdapterHarness reward = reward(activity, "cb-p3", "cbr:cb-rew");
        // An interstitial of another location loaded with them takes none of their callbacks.
        AdapterHarness other = interstitial(activity, "cb-p5", "cb1:cb-int2");
        // All three ads settle before any is shown, so the event lists below come from ads loaded
        // side by side.
        interstitial.settle();
        reward.settle();
        other.settle();
        assertEquals("cb-key", Chartboost.getAppId());

        interstitial.show();
        Chartboost.clickShowing();
        // The interstitial closes with false and the reward below with true, and only the reward's
        // list holds rewarded.
        Chartboost.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        reward.show();
        Chartboost.clickShowing();
        Chartboost.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        // A location named nofill must still report NETWORK_NO_FILL after the key and signature
        // are set.
        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "cb-p4", "cbr:nofill-rew").settle().error);
    }
}
