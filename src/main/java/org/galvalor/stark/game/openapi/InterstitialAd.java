/*
 * Static front end for interstitial ads. Each call goes to the InterstitialAdManager singleton.
 * Readiness is reported only when NetworkGate also passes, and listeners are handed to the manager
 * unchanged.
 */
package org.galvalor.stark.game.openapi;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.manager.InterstitialAdManager;
import org.galvalor.stark.game.readiness.NetworkGate;

public class InterstitialAd {

    private static final String TAG = "Stark.Game.InterstitialAd";
    private static final boolean DEBUG = StarkGameAdSDK.DEBUG;

    /**
     *    Displays an interstitial ad.
     */
    public static void showAd() {
        // Any Throwable from the manager's show is swallowed, so showAd never throws to the game,
        // even when the manager fails.
        try {
            InterstitialAdManager.getInstance().show();
        } catch (Throwable throwable) {
        }
    }

    /**
     *    load an interstitial ad
     */
    public static void loadAd() {
        // Passes null as the manager's loadAd argument; no per-call listener is attached here.
        InterstitialAdManager.getInstance().loadAd(null);
    }

    /**
     *    check whether the interstitial ad is ready.
     */
    public static boolean isAdReady() {
        // A failed gate reports not ready even when the manager already holds a loaded ad.
        // ReloadReceiver then calls loadAd for such an ad.
        if (!NetworkGate.isAvailable()) {
            return false;
        }

        return InterstitialAdManager.getInstance().isAdLoaded();
    }

    /**
     *   set interstitial ad action listener.
     */
    public static void setAdListener(GameInterstitialAdListener interstitialAdListener) {
        InterstitialAdManager.getInstance().setAdListener(interstitialAdListener);
    }

    /**
     *    set interstitial ad loading status listener.
     */
    public static void setAdLoadStatusListener(AdLoadListener adLoadListener) {
        InterstitialAdManager.getInstance().setLoadListener(adLoadListener);
    }
}
