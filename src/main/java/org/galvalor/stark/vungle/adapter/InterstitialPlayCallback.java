/*
 * Passes the SDK's playback events for one InterstitialAd on to the ad's notify methods.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.PlayAdCallback;

import org.galvalor.stark.core.AdErrorCode;

class InterstitialPlayCallback implements PlayAdCallback {
    final InterstitialAd ad;

    InterstitialPlayCallback(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdStart(String placementId) {
        ad.notifyAdDisplayed();
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        // A click is reported before dismissal, and dismissal follows every end event whether or
        // not the ad was completed.
        if (isCTAClicked) {
            ad.notifyAdClicked();
        }
        ad.notifyAdDismissed();
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        ad.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
    }
}
