/*
 * Exercises four AppLovin adapters in one session, with consent set first: a reward video, an
 * interstitial, a banner bound into a slot and a native ad bound to a card. Shows are driven by
 * static click and close calls on the AppLovin ad classes, and each harness's event list is
 * compared in order. A final group loads the nofill placement under every strategy tag and expects
 * NETWORK_NO_FILL.
 */
package org.galvalor.stark.applovin.adapter;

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
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;

import java.util.Collections;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {
    /**
     * Each adapter name is this prefix plus the class name.
     */
    private static final String PACKAGE = "org.galvalor.stark.applovin.adapter.";

    @Test
    public void everyKindLoadsShowsAndReports() throws Exception {
        Activity activity = startHost(new String[]{PACKAGE + "AppLovinRewardAd", PACKAGE + "AppLovinInterstitial",
                PACKAGE + "AppLovinLiteBanner", PACKAGE + "ApplovinNative"});
        // Consent is set before the first load; the finished reward load is expected to have
        // passed it on to AppLovinPrivacySettings.
        ConsentProvider.setConsent(activity, true);

        AdapterHarness reward = reward(activity, "al-p1", "alr:zone1").settle();
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        reward.show();
        AppLovinIncentivizedInterstitial.clickShowing();
        AppLovinIncentivizedInterstitial.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        // In the rewarded sequence, rewarded falls between clicked and closed.
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);
        // A video closed before its end earns no reward.
        AdapterHarness skipped = reward(activity, "al-p9", "alr:zone9").settle();
        skipped.show();
        AppLovinIncentivizedInterstitial.closeShowing(false);
        until(() -> skipped.events.contains("closed"));
        assertEquals(asList("impressed", "closed"), skipped.events);

        AdapterHarness interstitial = interstitial(activity, "al-p2", "al1:zone2").settle();
        interstitial.show();
        AppLovinInterstitialAd.clickShowing();
        AppLovinInterstitialAd.closeShowing();
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        LinearLayout page = new LinearLayout(activity);
        FrameLayout slot = new FrameLayout(activity);
        FrameLayout card = new FrameLayout(activity);
        page.addView(slot);
        page.addView(card);
        // Both containers sit in the Activity's content view, so the banner and the card are
        // attached to a window when bound.
        activity.setContentView(page);
        AdapterHarness banner = nativeAd(activity, "al-p3", "aln:zone3").settle();
        // Media id 0 is passed; the banner's view is then expected as the slot's first child,
        // which receives the click.
        banner.bind(slot, 0);
        until(() -> banner.events.contains("impressed"));
        slot.getChildAt(0).performClick();
        until(() -> banner.events.contains("clicked"));

        AdapterHarness nativeAd = nativeAd(activity, "al-p4", "al:zone4").settle();
        // The native ad's title is expected to equal its zone id.
        assertEquals("zone4", ((NativeAd) nativeAd.ad).getTitle());
        ((NativeAd) nativeAd.ad).bindViewWithClickables(new NativeViewBinder.Builder(card).build(),
                Collections.singletonList(card));
        until(() -> nativeAd.events.contains("impressed"));
        card.performClick();
        // Checked right after performClick with no wait, so the click must be reported
        // synchronously on this thread.
        assertEquals(asList("impressed", "clicked"), nativeAd.events);

        // Every tag with placement nofill must fail with NETWORK_NO_FILL; both aln and al are
        // loaded through nativeAd.
        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "al-p5", "alr:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, interstitial(activity, "al-p6", "al1:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, nativeAd(activity, "al-p7", "aln:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, nativeAd(activity, "al-p8", "al:nofill").settle().error);
    }
}
