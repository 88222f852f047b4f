package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentProvider;

/**
 * Runs the deferred rewarded load once the SDK is initialized.
 */
class RewardLoadInitCallback implements InitCallback {
    final RewardLoadTask loadTask;

    RewardLoadInitCallback(RewardLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onSuccess() {
        //GDPR consent设置
        if (!ConsentProvider.isOptedIn()) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }

        Vungle.loadAd(loadTask.ad.placementId, loadTask.ad.loadCallback);
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onAutoCacheAdAvailable(String s) {
    }
}
