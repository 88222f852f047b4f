package org.galvalor.stark.game.openapi;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.manager.BannerAdManager;

public class BannerAd {

    private static final String TAG = "Stark.Game.BannerAd";
    private static final boolean DEBUG = StarkGameAdSDK.DEBUG;

    /**
     *    Displays a banner ad at the given location.
     */
    public static void showAd(String location) {
        // The location is only passed to the manager's showBanner. Unlike interstitial and
        // reward ads, no network gate is applied.
        BannerAdManager.getInstance().showBanner(location);
    }

    /**
     *    preload a banner ad.
     */
    public static void loadAd() {
        // A null argument is passed, as the other ad types do for a plain preload.
        BannerAdManager.getInstance().loadAd(null);
    }

    /**
     *    check whether the banner ad is ready.
     */
    public static boolean isAdReady() {
        // Readiness is not filtered by NetworkGate, unlike interstitial and reward ads.
        return BannerAdManager.getInstance().isAdLoaded();
    }

    /**
     *   set banner ad action listener.
     */
    public static void setAdListener(GameBannerEventAdListener bannerEventAdListener) {
        BannerAdManager.getInstance().setAdListener(bannerEventAdListener);
    }

    /**
     *    set banner ad loading status listener.
     */
    public static void setAdLoadStatusListener(AdLoadListener adLoadListener) {
        BannerAdManager.getInstance().setLoadListener(adLoadListener);
    }

    /**
     *   hide the banner ad
     */
    public static void hideBannerAd() {
        BannerAdManager.getInstance().hideBanner();
    }
}
