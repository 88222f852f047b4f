package org.galvalor.stark.applovin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;

import java.util.Arrays;
import java.util.Collections;

import org.galvalor.stark.AdapterTestKit;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.AdType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BaseInterstitialAd;
import unnamed.BaseNativeAd;
import unnamed.BaseRewardAd;
import unnamed.NativeViewHolder;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {
    private static final String PKG = "org.galvalor.stark.applovin.adapter.";

    @Test
    public void rewardedVideoShowsAndRewardsAWatchedVideo() throws Exception {
        AdapterTestKit kit = AdapterTestKit.load(PKG + "AppLovinRewardAd", AdType.TYPE_REWARD, "zone1");
        BaseRewardAd ad = (BaseRewardAd) kit.loaded;
        assertTrue(ad.isAdLoaded());
        ad.show();
        kit.idle();
        AppLovinIncentivizedInterstitial.clickShowing();
        AppLovinIncentivizedInterstitial.closeShowing(true);
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "rewarded", "closed"), kit.events);
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        AdapterTestKit kit = AdapterTestKit.load(PKG + "AppLovinInterstitial", AdType.TYPE_INTERSTITIAL, "zone2");
        ((BaseInterstitialAd) kit.loaded).show();
        kit.idle();
        AppLovinInterstitialAd.clickShowing();
        AppLovinInterstitialAd.closeShowing();
        kit.idle();
        assertEquals(Arrays.asList("impressed", "clicked", "closed"), kit.events);
    }

    @Test
    public void bannerAndNativeShowInTheCallersViewsAndReportClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout bannerRoot = new FrameLayout(activity);
        FrameLayout nativeRoot = new FrameLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(bannerRoot);
        content.addView(nativeRoot);
        activity.setContentView(content);

        AdapterTestKit banner = AdapterTestKit.load(PKG + "AppLovinLiteBanner", AdType.TYPE_BANNER_320X50, "zone3");
        BaseNativeAd bannerAd = (BaseNativeAd) banner.loaded;
        assertTrue(bannerAd.isBanner());
        bannerAd.prepare(NativeViewHolder.Factory.create(bannerRoot, null), null);
        banner.idle();
        bannerRoot.getChildAt(0).performClick();
        banner.idle();
        assertEquals(Arrays.asList("impressed", "clicked"), banner.events);

        AdapterTestKit nativeKit = AdapterTestKit.load(PKG + "ApplovinNative", AdType.TYPE_NATIVE, "zone4");
        BaseNativeAd nativeAd = (BaseNativeAd) nativeKit.loaded;
        assertEquals("zone4", nativeAd.getTitle());
        nativeAd.prepare(NativeViewHolder.Factory.create(nativeRoot, null), Collections.singletonList(nativeRoot));
        nativeKit.idle();
        nativeRoot.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), nativeKit.events);
    }

    @Test
    public void noFillReachesTheCallerAsAFailure() throws Exception {
        AdType[] types = {AdType.TYPE_REWARD, AdType.TYPE_INTERSTITIAL, AdType.TYPE_BANNER_320X50, AdType.TYPE_NATIVE};
        String[] classes = {"AppLovinRewardAd", "AppLovinInterstitial", "AppLovinLiteBanner", "ApplovinNative"};
        for (int i = 0; i < classes.length; i++) {
            assertEquals(classes[i], AdErrorCode.NETWORK_NO_FILL,
                    AdapterTestKit.load(PKG + classes[i], types[i], "nofill").failure);
        }
    }
}
