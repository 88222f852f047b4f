package org.galvalor.stark.game.ads.listener;

/**
 * Interstitial events handed to the game.
 */
public interface GameInterstitialAdListener {
    void onAdImpressed();

    void onAdClosed();

    void onAdClicked();
}
