package org.galvalor.stark.mopub.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.load;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.ArrayList;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BaseNativeAd;
import unnamed.InterstitialRequestParams;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;
import unnamed.RewardRequestParams;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdaptersTest {
    private static final String PACKAGE = "org.galvalor.stark.mopub.adapter.";

    @Test
    public void loadsBeforeAndAfterTheSdkStartsShowAndReport() throws Exception {
        Activity activity = startHost();
        // The first load starts the SDK (with its ad unit id) and waits for it; later ones load at once.
        AdapterHarness interstitial = load(PACKAGE + "MopubInterstitial", new InterstitialRequestParams(), "mp-int");
        interstitial.show();
        MoPubInterstitial.clickShowing();
        MoPubInterstitial.closeShowing();
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = load(PACKAGE + "MopubReward", new RewardRequestParams(), "mp-rew");
        reward.show();
        MoPubRewardedVideos.clickShowing();
        MoPubRewardedVideos.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        AdapterHarness banner = load(PACKAGE + "MoPubLiteBanner", new NativeRequestParams(), "mp-ban");
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        ((BaseNativeAd) banner.ad).prepare(NativeViewHolder.Factory.create(slot, null), new ArrayList<View>());
        slot.getChildAt(0).performClick();
        until(() -> banner.events.contains("clicked"));

        assertEquals(AdErrorCode.NETWORK_NO_FILL, load(PACKAGE + "MopubReward", new RewardRequestParams(), "nofill").error);
    }
}
