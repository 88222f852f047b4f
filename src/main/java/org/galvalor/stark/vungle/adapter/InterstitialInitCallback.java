/*
 * On successful SDK init, sets the GDPR consent status from the host app's consent setting;
 * nothing else is done with the result.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentProvider;

class InterstitialInitCallback implements InitCallback {
    final InterstitialInitTask initTask;

    InterstitialInitCallback(InterstitialInitTask initTask) {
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
     * A failed init is not reported, but a later InterstitialLoadTask checks isInitialized and
     * tries init again.
     */
    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
    }
}
