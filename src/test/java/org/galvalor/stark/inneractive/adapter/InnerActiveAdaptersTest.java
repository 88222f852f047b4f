/*
 * Robolectric test of three InnerActive adapters: reward, interstitial and lite banner. Consent is
 * set through ConsentProvider before the host starts, and the SDK must then report GDPR consent.
 * Reward and interstitial are shown and driven through static InneractiveFullscreenUnitController
 * calls. The banner is bound into the content slot and clicked, and a second banner must load
 * after the first is released. Each kind's nofill unit reports NETWORK_NO_FILL.
 */
package org.galvalor.stark.inneractive.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.nativeAd;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.NativeAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InnerActiveAdaptersTest {
    private static final String PACKAGE = "org.galvalor.stark.inneractive.adapter.";

    @Test
    public void everyKindLoadsShowsAndReports() throws Exception {
        // Set on the application before startHost, so the consent is already in place when the
        // adapters start.
        ConsentProvider.setConsent(RuntimeEnvironment.getApplication(), true);
        Activity activity = startHost(new String[]{PACKAGE + "InnerActiveReward", PACKAGE + "InnerActiveInterstitial",
                PACKAGE + "InnerActiveLiteBanner"});
        assertTrue(InneractiveAdManager.getGdprConsent());

        AdapterHarness reward = reward(activity, "ia-p1", "iar:spot1").settle();
        reward.show();
        InneractiveFullscreenUnitController.clickShowing();
        // The reward closes with true and the interstitial with false, so only the reward's list
        // holds rewarded.
        InneractiveFullscreenUnitController.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        AdapterHarness interstitial = interstitial(activity, "ia-p2", "ia1:spot2").settle();
        interstitial.show();
        InneractiveFullscreenUnitController.clickShowing();
        InneractiveFullscreenUnitController.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        AdapterHarness banner = nativeAd(activity, "ia-p3", "ian:spot3").settle();
        // The slot is the whole content view. The banner goes in at index 0, and that child takes
        // the click.
        banner.bind(slot, 0);
        until(() -> banner.events.contains("impressed"));
        slot.getChildAt(0).performClick();
        until(() -> banner.events.contains("clicked"));
        // Releasing a banner leaves the SDK up for the next ads.
        ((NativeAd) banner.ad).release();
        // Only the type is checked here: the next load after release yields a NativeAd.
        assertTrue(nativeAd(activity, "ia-p4", "ian:spot4").settle().ad instanceof NativeAd);

        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "ia-p5", "iar:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, interstitial(activity, "ia-p6", "ia1:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, nativeAd(activity, "ia-p7", "ian:nofill").settle().error);
    }
}
