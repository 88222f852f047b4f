package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.PlayAdCallback;

import org.galvalor.stark.core.AdErrorCode;

class InterstitialPlayCallback implements PlayAdCallback {
    final InterstitialAd ad;

    InterstitialPlayCallback(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdStart(String s) {
        ad.notifyAdDisplayed();
    }

    @Override
    public void onAdEnd(String s, boolean b, boolean b1) {
        // The second flag, the click flag, is reported before the close.
        if (b1) {
            ad.notifyAdClicked();
        }
        ad.notifyAdDismissed();
    }

    @Override
    public void onError(String s, Throwable throwable) {
        // Play errors carry no detail. They are always reported as UNSPECIFIED.
        AdErrorCode errorCode = AdErrorCode.UNSPECIFIED;
        ad.notifyLoadFailed(errorCode);
    }
}
