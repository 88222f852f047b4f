/*
 * Main-thread playback step posted by InterstitialAd.show. It plays only if the SDK reports the
 * placement playable, and otherwise does nothing.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

class InterstitialPlayTask implements Runnable {
    final InterstitialAd ad;

    InterstitialPlayTask(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (Vungle.canPlayAd(ad.placementId)) {
            Vungle.playAd(ad.placementId, ad.adConfig, ad.playCallback);
        }
    }
}
