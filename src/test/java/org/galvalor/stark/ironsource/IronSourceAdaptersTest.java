/*
 * Loads rewarded and interstitial ads through the IronSource adapters inside a Robolectric host,
 * drives show, click and close through static calls on the SDK class, and checks the order of
 * events each harness records. Two ads of each kind are loaded before any show, so the test can
 * check that callbacks reach only the instance whose ad is shown. Consent is set before the first
 * load and read back from the SDK afterwards. Placements named nofill end the run by checking the
 * failure code.
 */
package org.galvalor.stark.ironsource;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdaptersTest {

    @Test
    public void everyKindLoadsShowsAndReports() throws Exception {
        Activity activity = startHost(new String[]{"org.galvalor.stark.ironsource.IronSourceRewardAd",
                "org.galvalor.stark.ironsource.IronSourceInterstitial"});
        // Set before any load; the assertion after the loads reads it back from the SDK.
        ConsentProvider.setConsent(activity, true);

        AdapterHarness reward = reward(activity, "is-p1", "isr:instance1").settle();
        // An ad of another instance loaded later leaves the first one the events of its show.
        AdapterHarness laterReward = reward(activity, "is-p5", "isr:instance5").settle();
        assertTrue(IronSource.hasConsent());
        reward.show();
        IronSource.clickShowing();
        // Closing with true is what puts "rewarded" between "clicked" and "closed". The
        // interstitial below closes with false and gets no reward event.
        IronSource.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        AdapterHarness interstitial = interstitial(activity, "is-p2", "is1:instance2").settle();
        AdapterHarness laterInterstitial = interstitial(activity, "is-p6", "is1:instance6").settle();
        assertTrue(((InterstitialWrapperAd) interstitial.ad).isAdLoaded());
        interstitial.show();
        // The instance's ad is used up by the show.
        assertFalse(((InterstitialWrapperAd) interstitial.ad).isAdLoaded());
        IronSource.clickShowing();
        IronSource.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);
        // Both lists are empty, so neither show's callbacks went to the instances loaded later.
        assertEquals(asList(), laterReward.events);
        assertEquals(asList(), laterInterstitial.events);

        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "is-p3", "isr:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, interstitial(activity, "is-p4", "is1:nofill").settle().error);
    }
}
