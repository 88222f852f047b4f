/*
 * Runs on the Bolts executor from InterstitialAd.onLoad: it either initializes the SDK and leaves
 * the load to InterstitialLoadInitCallback, or loads the placement at once.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

import java.util.concurrent.Callable;

class InterstitialLoadTask implements Callable<Void> {
    final InterstitialAd ad;

    InterstitialLoadTask(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public Void call() {
        if (!Vungle.isInitialized()) {
            Vungle.init(ad.appId, ad.context, new InterstitialLoadInitCallback(this));
        } else {
            Vungle.loadAd(ad.placementId, ad.loadCallback);
        }
        return null;
    }
}
