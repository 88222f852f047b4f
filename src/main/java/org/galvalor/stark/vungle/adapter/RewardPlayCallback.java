/*
 * Passes the SDK's playback events for one RewardAd on to the ad, and grants the reward when the
 * SDK reports the view as completed.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.PlayAdCallback;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardTerm;

class RewardPlayCallback implements PlayAdCallback {
    final RewardAd ad;

    RewardPlayCallback(RewardAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdStart(String placementId) {
        ad.notifyAdDisplayed();
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        if (isCTAClicked) {
            ad.notifyAdClicked();
        }
        // The reward is sent after any click and before dismissal, using a default RewardTerm. An
        // ad that ends without completing gets no reward but is still dismissed.
        if (completed) {
            ad.notifyRewarded(new RewardTerm());
        }
        ad.notifyAdDismissed();
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        ad.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
    }
}
