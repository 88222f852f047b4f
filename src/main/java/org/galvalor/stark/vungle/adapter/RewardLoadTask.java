/*
 * Runs on the shared pool from RewardAd.onLoad: it initializes the SDK and leaves the load to
 * RewardLoadInitCallback, or loads at once.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

class RewardLoadTask implements Runnable {
    final RewardAd ad;

    RewardLoadTask(RewardAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (!Vungle.isInitialized()) {
            Vungle.init(ad.appId, ad.context, new RewardLoadInitCallback(this));
        } else {
            Vungle.loadAd(ad.placementId, ad.loadCallback);
        }
    }
}
