/*
 * Init callback for a rewarded load that found the SDK uninitialized. On success it sets GDPR
 * consent and then loads the waiting placement; on failure it fails that load.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ConsentProvider;

class RewardLoadInitCallback implements InitCallback {
    final RewardLoadTask loadTask;

    RewardLoadInitCallback(RewardLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onSuccess() {
        //GDPR consent设置
        if (!ConsentProvider.isConsentEnabled()) {
            // Consent is set first, so it is in place before the deferred loadAd below.
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }

        // The result goes to the ad's loadCallback, the same path used when the SDK was already
        // initialized.
        Vungle.loadAd(loadTask.ad.placementId, loadTask.ad.loadCallback);
    }

    @Override
    public void onError(Throwable throwable) {
        // The waiting load fails instead of hanging.
        loadTask.ad.notifyLoadFailed(AdErrorCode.AD_SOURCE_NOT_INIT);
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
    }
}
