/*
 * Robolectric test of the four InMobi adapters in one host started with the account id in
 * metadata. It checks that the account id and GDPR flag reach the SDK. It then loads a banner, a
 * native ad, an interstitial and a reward ad in that order. The first two are bound into views
 * under a LinearLayout page, and the last two are shown and closed through static
 * InMobiInterstitial calls. Each kind's events are compared in order, and the test ends with a
 * no-fill interstitial.
 */
package org.galvalor.stark.inmobi.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.nativeAd;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.NativeAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdaptersTest {
    private static final String PACKAGE = "org.galvalor.stark.inmobi.adapter.";

    @Test
    public void everyKindLoadsShowsAndReports() throws Exception {
        Activity activity = startHost(new String[]{PACKAGE + "InMobiBanner", PACKAGE + "InMobiNative",
                PACKAGE + "InMobiInterstitial", PACKAGE + "InMobiReward"}, "com.inmobi.ads.account.id", "inm-account");
        assertEquals("inm-account", InMobiSdk.getAccountId());
        // Without the user's consent GDPR still applies: only the consent flag says no.
        for (BaseCustomNetWork adapter : new BaseCustomNetWork[]{
                new org.galvalor.stark.inmobi.adapter.InMobiInterstitial(), new InMobiReward()}) {
            // init runs again on new adapter objects outside startHost, and after each call the
            // consent object's gdpr value must be 1.
            adapter.init(activity);
            assertEquals(1, InMobiSdk.getConsentObject().getInt("gdpr"));
        }

        // The banner goes into a FrameLayout held by a LinearLayout (not a FrameLayout).
        AdapterHarness banner = nativeAd(activity, "in-p1", "inb:1001").settle();
        LinearLayout page = new LinearLayout(activity);
        FrameLayout slot = new FrameLayout(activity);
        page.addView(slot);
        activity.setContentView(page);
        // The banner binds at index 0, and the click lands on the child the adapter added to slot.
        banner.bind(slot, 0);
        until(() -> banner.events.contains("impressed"));
        slot.getChildAt(0).performClick();
        until(() -> banner.events.contains("clicked"));
        // Bound into another slot, the banner leaves the other views of its old slot in place.
        View badge = new View(activity);
        // A foreign view is added to the old slot. After binding to slot2 it is slot's first
        // child, so rebinding removed only the banner's own view.
        slot.addView(badge);
        FrameLayout slot2 = new FrameLayout(activity);
        page.addView(slot2);
        banner.bind(slot2, 0);
        assertEquals(badge, slot.getChildAt(0));

        AdapterHarness nativeAd = nativeAd(activity, "in-p2", "inm:1002").settle();
        assertEquals("1002", ((NativeAd) nativeAd.ad).getTitle());
        FrameLayout card = new FrameLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        media.setId(View.generateViewId());
        card.addView(media);
        page.addView(card);
        // Bound with media's id in place of an index, so the ad's view goes into media, as the
        // click on media's child shows.
        nativeAd.bind(card, media.getId());
        until(() -> nativeAd.events.contains("impressed"));
        media.getChildAt(0).performClick();
        until(() -> nativeAd.events.contains("clicked"));

        AdapterHarness interstitial = interstitial(activity, "in-p3", "inm1:1003").settle();
        interstitial.show();
        InMobiInterstitial.clickShowing();
        InMobiInterstitial.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = reward(activity, "in-p4", "inmr:1004").settle();
        reward.show();
        // The reward ad is also closed through InMobiInterstitial's static calls. No click is
        // made, so its list has no clicked.
        InMobiInterstitial.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "rewarded", "closed"), reward.events);

        // Unit id 0 must report NETWORK_NO_FILL.
        assertEquals(AdErrorCode.NETWORK_NO_FILL, interstitial(activity, "in-p5", "inm1:0").settle().error);
    }
}
