/*
 * Robolectric tests of the four Facebook adapters that start() registers: reward, interstitial,
 * lite banner and native. The first test loads each kind in turn. It drives clicks and closes
 * through static calls on the SDK ad classes or by clicking the bound views, and checks the events
 * each harness records. It ends with one no-fill load per unit prefix. The second test moves the
 * main looper's clock to show that a loaded native ad expires with the SDK ad.
 */
package org.galvalor.stark.facebook.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.nativeAd;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;

import java.time.Duration;
import java.util.Collections;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AnalyzeReporter;
import unnamed.BaseNativeAd;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {
    /**
     * Prefix joined to each adapter's simple name in start().
     */
    private static final String PACKAGE = "org.galvalor.stark.facebook.adapter.";

    /**
     * Each call builds a new host with all four adapters, so the two tests do not share a host
     * Activity.
     */
    private static Activity start() {
        return startHost(new String[]{PACKAGE + "FacebookReward", PACKAGE + "FacebookInterstitial",
                PACKAGE + "FacebookLiteBanner", PACKAGE + "FacebookNative"});
    }

    @Test
    public void everyKindLoadsShowsAndReports() throws Exception {
        Activity activity = start();
        AdapterHarness reward = reward(activity, "an-p1", "anr:video1").settle();
        reward.show();
        RewardedVideoAd.clickShowing();
        RewardedVideoAd.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        AdapterHarness interstitial = interstitial(activity, "an-p2", "an1:inter1").settle();
        interstitial.show();
        InterstitialAd.clickShowing();
        InterstitialAd.closeShowing();
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        // The banner goes into the caller's ad container.
        LinearLayout page = new LinearLayout(activity);
        FrameLayout slot = new FrameLayout(activity);
        FrameLayout card = new FrameLayout(activity);
        page.addView(slot);
        page.addView(card);
        activity.setContentView(page);
        // Slot and card are already in the activity's content when the banner binds. It goes into
        // slot at index 0, and the click is made on the child the adapter put there.
        AdapterHarness banner = nativeAd(activity, "an-p3", "anln:banner1").settle();
        banner.bind(slot, 0);
        until(() -> banner.events.contains("impressed"));
        slot.getChildAt(0).performClick();
        until(() -> banner.events.contains("clicked"));

        AdapterHarness nativeAd = nativeAd(activity, "an-p4", "an:native1").settle();
        assertEquals("native1", ((NativeAd) nativeAd.ad).getTitle());
        ((NativeAd) nativeAd.ad).bindViewWithClickables(new NativeViewBinder.Builder(card).build(),
                Collections.singletonList(card));
        until(() -> nativeAd.events.contains("impressed"));
        card.performClick();
        until(() -> nativeAd.events.contains("clicked"));
        // The analytics parser FacebookNative registers reads the SDK ad.
        BaseNativeAd data = ((NativeAd) nativeAd.ad).getNativeAdData();
        // The parser is picked by the parserKey held in the ad data and reads the SDK ad. For the
        // ad titled native1 it must give the advertiser "native1 advertiser".
        assertEquals("native1 advertiser", AnalyzeReporter.analyze(new Bundle(), data.getSourceAd(), data.parserKey).advertiser);
        // Released within the shield's delay, the ad takes its click shield off the card.
        ((NativeAd) nativeAd.ad).release();
        assertEquals(0, card.getChildCount());

        // A nofill unit id for each prefix, including both native ones, must report
        // NETWORK_NO_FILL.
        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "an-p5", "anr:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, interstitial(activity, "an-p6", "an1:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, nativeAd(activity, "an-p7", "anln:nofill").settle().error);
        assertEquals(AdErrorCode.NETWORK_NO_FILL, nativeAd(activity, "an-p8", "an:nofill").settle().error);
    }

    @Test
    public void aNativeAdExpiresWithTheSdkAdNotTheCacheDuration() throws Exception {
        NativeAd ad = (NativeAd) nativeAd(start(), "an-p9", "an:native2").settle().ad;
        // After 45 minutes on the main looper's clock the ad is still valid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        assertFalse(ad.isExpired());
        // After 16 more minutes, 61 in all, it reports expired, so its expiry falls after minute
        // 45 and no later than minute 61.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertTrue(ad.isExpired());
    }
}
