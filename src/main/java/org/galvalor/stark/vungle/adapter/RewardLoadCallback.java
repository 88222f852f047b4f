/*
 * Passes the SDK's load result for one RewardAd to the ad: a success calls notifyAdLoaded, and a
 * failure is turned into an AdErrorCode for notifyLoadFailed.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

import org.galvalor.stark.core.AdErrorCode;

class RewardLoadCallback implements LoadAdCallback {
    final RewardAd ad;

    RewardLoadCallback(RewardAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoad(String placementId) {
        ad.notifyAdLoaded(ad);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        try {
            // A Throwable that is not a VungleException fails the cast, and a null one fails on
            // getExceptionCode. Both cases fall into the catch as UNSPECIFIED, so each error
            // produces one failure notice.
            VungleException exception = (VungleException) throwable;
            AdErrorCode errorCode;
            // NO_SERVE becomes NETWORK_NO_FILL. Code 2, and any code without its own case, become
            // UNSPECIFIED.
            switch (exception.getExceptionCode()) {
                case 0:
                    errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                    break;
                case VungleException.NO_SERVE:
                    errorCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case 2:
                    errorCode = AdErrorCode.UNSPECIFIED;
                    break;
                case 8:
                    errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                    break;
                case 9:
                    errorCode = AdErrorCode.AD_SOURCE_NOT_INIT;
                    break;
                default:
                    errorCode = AdErrorCode.UNSPECIFIED;
                    break;
            }
            ad.notifyLoadFailed(errorCode);
        } catch (Exception e) {
            ad.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
        }
    }
}
