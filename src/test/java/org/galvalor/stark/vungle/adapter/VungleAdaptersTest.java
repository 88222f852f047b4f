/*
 * Checks the Vungle interstitial and rewarded adapters. Without an app key, both loads fail with
 * no fill. After the host is started again with the key, the SDK holds that key as its app id, and
 * ads load, show and report their events in order.
 */
package org.galvalor.stark.vungle.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.vungle.warren.Vungle;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleAdaptersTest {
    private static final String[] ADAPTERS = {"org.galvalor.stark.vungle.adapter.VungleInterstitial",
            "org.galvalor.stark.vungle.adapter.VungleRewardAd"};

    @Test
    public void loadsShowsAndReportsOnceTheSdkStartsWithTheAppKey() throws Exception {
        // Without the app key the SDK refuses to start: the load waiting for it fails (not hangs).
        Activity activity = startHost(ADAPTERS);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "vu-p1", "vr:vu-rew").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, interstitial(activity, "vu-p0", "vun1:vu-int").settle().error);

        // A second host, this time with the app key supplied. The assertion after the next load
        // checks that the SDK took it as its app id.
        activity = startHost(ADAPTERS, "com.vungle.app.key", "vu-key");
        AdapterHarness interstitial = interstitial(activity, "vu-p2", "vun1:vu-int").settle();
        assertEquals("vu-key", Vungle.getAppId());
        interstitial.show();
        Vungle.clickShowing();
        Vungle.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = reward(activity, "vu-p3", "vr:vu-rew").settle();
        reward.show();
        // There is no click here, so the expected list is just the impression, the reward and the
        // close.
        Vungle.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "rewarded", "closed"), reward.events);

        // A nofill placement still fails with NETWORK_NO_FILL once the SDK is running.
        assertEquals(AdErrorCode.NETWORK_NO_FILL, interstitial(activity, "vu-p4", "vun1:nofill-int").settle().error);
    }
}
