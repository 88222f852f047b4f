package org.galvalor.stark.inmobi.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.load;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BaseNativeAd;
import unnamed.InterstitialRequestParams;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;
import unnamed.RewardRequestParams;

@RunWith(RobolectricTestRunner.class)
public class InMobiAdaptersTest {
    private static final String PACKAGE = "org.galvalor.stark.inmobi.adapter.";

    @Test
    public void everyKindLoadsShowsAndReports() throws Exception {
        Activity activity = startHost("com.inmobi.ads.account.id", "inm-account");

        // The banner goes into a FrameLayout held by a LinearLayout (not a FrameLayout).
        AdapterHarness banner = load(PACKAGE + "InMobiBanner", new NativeRequestParams(), "1001");
        LinearLayout page = new LinearLayout(activity);
        FrameLayout slot = new FrameLayout(activity);
        page.addView(slot);
        activity.setContentView(page);
        ((BaseNativeAd) banner.ad).prepare(NativeViewHolder.Factory.create(slot, null), new ArrayList<View>());
        until(() -> banner.events.contains("impressed"));
        slot.getChildAt(0).performClick();
        until(() -> banner.events.contains("clicked"));

        AdapterHarness nativeAd = load(PACKAGE + "InMobiNative", new NativeRequestParams(), "1002");
        assertEquals("inm-account", InMobiSdk.getAccountId());
        assertEquals("1002", ((BaseNativeAd) nativeAd.ad).getTitle());
        FrameLayout card = new FrameLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        media.setId(View.generateViewId());
        card.addView(media);
        page.addView(card);
        ((BaseNativeAd) nativeAd.ad).prepare(NativeViewHolder.Factory.create(card,
                new NativeViewBinder.Builder(card).setMediaId(media.getId()).build()), new ArrayList<View>());
        until(() -> nativeAd.events.contains("impressed"));
        media.getChildAt(0).performClick();
        until(() -> nativeAd.events.contains("clicked"));

        AdapterHarness interstitial = load(PACKAGE + "InMobiInterstitial", new InterstitialRequestParams(), "1003");
        interstitial.show();
        com.inmobi.ads.InMobiInterstitial.clickShowing();
        com.inmobi.ads.InMobiInterstitial.closeShowing(false);
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = load(PACKAGE + "InMobiReward", new RewardRequestParams(), "1004");
        reward.show();
        com.inmobi.ads.InMobiInterstitial.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "rewarded", "closed"), reward.events);

        assertEquals(AdErrorCode.NETWORK_NO_FILL,
                load(PACKAGE + "InMobiInterstitial", new InterstitialRequestParams(), "0").error);
    }
}
