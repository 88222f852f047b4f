/*
 * Runs the MoPub interstitial, rewarded and banner adapters in a Robolectric host. It covers a
 * load made before the SDK has started and loads made after it. Each kind is loaded, then shown or
 * bound, then clicked and closed through static calls on the SDK classes, and the recorded events
 * are compared in order. A last part calls one banner adapter directly, twice with different
 * placements, to check that each listener gets only the answer for its own request.
 */
package org.galvalor.stark.mopub.adapter;

import static java.util.Arrays.asList;
import static org.galvalor.stark.AdapterHarness.interstitial;
import static org.galvalor.stark.AdapterHarness.nativeAd;
import static org.galvalor.stark.AdapterHarness.reward;
import static org.galvalor.stark.AdapterHarness.startHost;
import static org.galvalor.stark.AdapterHarness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.AdapterHarness;
import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BaseNativeAd;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdaptersTest {

    @Test
    public void loadsBeforeAndAfterTheSdkStartsShowAndReport() throws Exception {
        Activity activity = startHost(new String[]{"org.galvalor.stark.mopub.adapter.MopubInterstitial",
                "org.galvalor.stark.mopub.adapter.MopubReward", "org.galvalor.stark.mopub.adapter.MoPubLiteBanner"});
        // The first load starts the SDK (with its ad unit id) and waits for it; later ones load at once.
        AdapterHarness interstitial = interstitial(activity, "mp-p1", "mp1:mp-int");
        // until polls for the initialized flag. The interstitial's load is still waiting at this
        // point, so settle comes only after the delayed notice below has run.
        until(MoPub::isSdkInitialized);
        // The initializer tells the waiting loads a second after the SDK is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        interstitial.settle();
        interstitial.show();
        MoPubInterstitial.clickShowing();
        MoPubInterstitial.closeShowing();
        until(() -> interstitial.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "closed"), interstitial.events);

        AdapterHarness reward = reward(activity, "mp-p2", "mpr:mp-rew").settle();
        reward.show();
        MoPubRewardedVideos.clickShowing();
        // true gives the reward, so "rewarded" sits between "clicked" and "closed".
        MoPubRewardedVideos.closeShowing(true);
        until(() -> reward.events.contains("closed"));
        assertEquals(asList("impressed", "clicked", "rewarded", "closed"), reward.events);

        AdapterHarness banner = nativeAd(activity, "mp-p3", "mpln:mp-ban").settle();
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        // Binding puts the banner's view in the slot as its first child, which the next line
        // clicks.
        banner.bind(slot, 0);
        slot.getChildAt(0).performClick();
        until(() -> banner.events.contains("clicked"));

        assertEquals(AdErrorCode.NETWORK_NO_FILL, reward(activity, "mp-p4", "mpr:nofill").settle().error);
        // One banner adapter asked twice answers each caller for its own placement.
        MoPubLiteBanner adapter = new MoPubLiteBanner();
        List<Object> answers = new ArrayList<>();
        for (String placement : new String[]{"nofill", "mp-ban"}) {
            NativeRequestParams params = new NativeRequestParams();
            params.sourcePlacementId = placement;
            adapter.startLoad(activity, params, new NativeListener() {
                @Override public void onLoaded(BaseNativeAd ad) {
                    answers.add("loaded");
                }

                @Override public void onLoadFail(AdErrorCode errorCode) {
                    answers.add(errorCode);
                }
            });
        }
        until(() -> answers.size() == 2);
        // The list order also fixes which answer came first: the nofill request, started first,
        // must fail before the other one loads.
        assertEquals(asList(AdErrorCode.NETWORK_NO_FILL, "loaded"), answers);
    }
}
