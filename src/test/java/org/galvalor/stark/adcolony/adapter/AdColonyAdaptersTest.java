/*
 * Loads an interstitial and two reward videos through the AdColony adapters. Each showing ad is
 * clicked and closed through static calls on the AdColony class, and each harness's exact event
 * sequence is checked. The test also checks that the app id comes from the host's meta-data and
 * that an unfilled placement fails with NETWORK_NO_FILL.
 */
package org.galvalor.stark.adcolony.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adcolony.sdk.AdColony;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdaptersTest {

    @Test
    public void loadsShowsAndReports() throws Exception {
        // The meta-data pair supplies the app id, which the assertion after the first load expects
        // to find in AdColony.
        Activity activity = startHost(new String[]{"org.galvalor.stark.adcolony.adapter.AdColonyInterstitialAd",
                "org.galvalor.stark.adcolony.adapter.AdColonyRewardAd"}, "reward.sdk.adcolony.appid", "ac-app");
        AdapterHarness interstitial = interstitial(activity, "ac-p1", "ac1:ac-int").settle();
        assertEquals("ac-app", AdColony.getAppId());
        interstitial.show();
        AdColony.clickShowing();
        AdColony.closeShowing(false);
        // The close is awaited here because show only waits for the impression.
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = reward(activity, "ac-p2", "acr:ac-rew").settle();
        reward.show();
        AdColony.clickShowing();
        AdColony.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);
        // Closed early: AdColony reports the reward unsuccessful, so none is given.
        AdapterHarness skipped = reward(activity, "ac-p4", "acr:ac-rew").settle();
        skipped.show();
        AdColony.closeShowing(false);
        until(() -> skipped.events.contains("closed"));
        assertEquals(asList("impressed", "closed"), skipped.events);

        // Each ad uses its own position, ac-p1 to ac-p4. The nofill-rew placement is expected to
        // fail with no fill.
        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "ac-p3", "acr:nofill-rew").settle().error);
    }
}
