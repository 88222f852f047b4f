/*
 * On successful SDK init, sets the GDPR consent status from the host app's consent setting; no
 * other result is acted on.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentProvider;

class RewardInitCallback implements InitCallback {
    final RewardInitTask initTask;

    RewardInitCallback(RewardInitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onSuccess() {
        //GDPR consent设置
        if (!ConsentProvider.isConsentEnabled()) {
            // If consent is disabled in the host app, the SDK is told the user opted out;
            // otherwise it is told the user opted in.
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
    }

    /**
     * A failed init is not reported, but a later RewardLoadTask checks isInitialized and tries
     * init again.
     */
    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
    }
}
